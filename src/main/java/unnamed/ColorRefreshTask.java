/*
 * Runs on the Timer thread; each tick posts message 402945 to the activity's handler, which does
 * the color work on its own thread.
 */
package unnamed;

import com.syridor.coreslight.ui.TabItemAlarmCustomColor;

import java.util.TimerTask;

public class ColorRefreshTask extends TimerTask {

	final TabItemAlarmCustomColor activity;

	public ColorRefreshTask(TabItemAlarmCustomColor activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 发送颜色更新
		TabItemAlarmCustomColor.getHandler(activity).sendMessage(TabItemAlarmCustomColor.getHandler(activity).obtainMessage(402945));
	}
}
