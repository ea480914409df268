/*
 * Switches the shown fragment when a tab radio button is checked, looking up checkedId in the
 * collection that createFragments returns. The public two-argument constructor only delegates to
 * the private one and ignores its second argument.
 */
package unnamed;

import android.app.Fragment;
import android.widget.RadioGroup;

import com.syridor.coreslight.ui.TabManagerActivity;

public class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final TabManagerActivity activity;

    private TabCheckedListener(TabManagerActivity activity) {
        super();
        this.activity = activity;
    }

    public TabCheckedListener(TabManagerActivity activity, TabCheckedListener ignored) {
        this(activity);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        TabManagerActivity.showFragment(activity, (Fragment) activity.createFragments().get(checkedId));
    }

}
