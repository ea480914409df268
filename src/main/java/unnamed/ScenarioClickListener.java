/*
 * Handles taps on the scenario grid. The last cell starts scenario creation, and a scenario with
 * no colour opens the add/edit screen for the current bulb with the scenario's name. Any other
 * scenario is applied directly.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.syridor.coreslight.model.Scenario;
import com.syridor.coreslight.ui.TabItemScenarioItemAddEditActivity;
import com.syridor.coreslight.ui.TabManagerActivity;

class ScenarioClickListener implements AdapterView.OnItemClickListener {

    final ScenarioFragment fragment;

    ScenarioClickListener(ScenarioFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The last position is treated as the add cell, not as a scenario to apply.
        if (position == fragment.scenarios.size() - 1) {
            fragment.addScenario();
        } else {
            Scenario scenario = fragment.scenarios.get(position);
            if (TextUtils.isEmpty(scenario.color)) {
                Intent intent = new Intent(fragment.context, TabItemScenarioItemAddEditActivity.class);
                intent.putExtra("address", TabManagerActivity.instance.blub.deviceAddress);
                intent.putExtra("custom_scenario_name", scenario.name);
                // The request code 86573365 identifies this request when the edit screen returns
                // its result to the fragment.
                fragment.startActivityForResult(intent, 86573365);
            } else {
                fragment.applyScenario(position);
            }
        }
    }
}
