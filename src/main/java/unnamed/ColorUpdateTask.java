/*
 * Timer task that posts an empty message with code 402945 to the activity's handler on every run.
 * That is the code ColorUpdateHandler2 handles by refreshing and forwarding the colour.
 */
package unnamed;

import com.syridor.coreslight.ui.TabItemScenarioItemAddEditActivity;

import java.util.TimerTask;

public class ColorUpdateTask extends TimerTask {
    final TabItemScenarioItemAddEditActivity activity;

    public ColorUpdateTask(TabItemScenarioItemAddEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        TabItemScenarioItemAddEditActivity.getHandler(activity).sendMessage(
                TabItemScenarioItemAddEditActivity.getHandler(activity)
                        .obtainMessage(402945));

    }

}
