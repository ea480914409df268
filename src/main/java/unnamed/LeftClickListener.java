/*
 * Forwards every click on the view it is attached to into TabItemAlarmCustomColor.leftClick,
 * passing that view along.
 */
package unnamed;

import android.view.View;

import com.syridor.coreslight.ui.TabItemAlarmCustomColor;

public class LeftClickListener implements View.OnClickListener {

	final TabItemAlarmCustomColor activity;

	public LeftClickListener(TabItemAlarmCustomColor activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.leftClick(v);
	}
}
