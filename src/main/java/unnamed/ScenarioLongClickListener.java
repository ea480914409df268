/*
 * A long press applies the scenario and opens the operation screen with its position, but only for
 * positions past the first four and before the final add cell. The press is always consumed by
 * returning true, so no item click follows it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syridor.coreslight.ui.TabItemScenarioItemOperationActivity;

class ScenarioLongClickListener implements AdapterView.OnItemLongClickListener {

    final ScenarioFragment fragment;

    ScenarioLongClickListener(ScenarioFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        if (position > 3 && position < fragment.scenarios.size() - 1) {
            fragment.applyScenario(position);
            Intent intent = new Intent(fragment.getActivity(), TabItemScenarioItemOperationActivity.class);
            intent.putExtra("editPosition", position);
            fragment.startActivityForResult(intent, 336728322);
        }
        return true;
    }
}
