/*
 * Handler that reacts to message 402945. It turns the activity's first three colour bytes into a
 * colour, stores that colour as the activity's rgb pixel, paints the colour preview with it and
 * forwards the colour array to the activity's device address. ColorUpdateTask posts this message
 * code from a timer, so the work runs on this handler's thread.
 */
package unnamed;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.syridor.coreslight.ui.TabItemScenarioItemAddEditActivity;

public class ColorUpdateHandler2 extends Handler {
    final TabItemScenarioItemAddEditActivity activity;

    public ColorUpdateHandler2(TabItemScenarioItemAddEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 402945:
                //彩光模式显示颜色
                int red = BleUtils.toUnsignedInt(
                        TabItemScenarioItemAddEditActivity.getColorArray(activity)[0]);
                int green = BleUtils.toUnsignedInt(
                        TabItemScenarioItemAddEditActivity.getColorArray(activity)[1]);
                int blue = BleUtils.toUnsignedInt(
                        TabItemScenarioItemAddEditActivity.getColorArray(activity)[2]);
                TabItemScenarioItemAddEditActivity.setRgbPixel(activity, Color.rgb(red, green, blue));
                TabItemScenarioItemAddEditActivity.getColorShow(activity).setBackgroundColor(TabItemScenarioItemAddEditActivity.getRgbPixel(activity));
                TabItemScenarioItemAddEditActivity.forwardColorArray(activity, TabItemScenarioItemAddEditActivity.getColorArray(activity),
                        TabItemScenarioItemAddEditActivity.getAddress(activity));
                break;
        }

    }

}
