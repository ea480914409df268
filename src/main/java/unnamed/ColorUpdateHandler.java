/*
 * Handles the periodic color message: it reads the activity's first three color bytes as unsigned
 * channels, stores them as one opaque pixel, paints the preview, then forwards the whole array to
 * the activity's device address.
 */
package unnamed;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.syridor.coreslight.ui.TabItemAlarmCustomColor;

public class ColorUpdateHandler extends Handler {

	final TabItemAlarmCustomColor activity;

	public ColorUpdateHandler(TabItemAlarmCustomColor activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 402945:
			// 更新颜色了
			int R = BleUtils.toUnsignedInt(TabItemAlarmCustomColor.getColorArray(activity)[0]);
			int G = BleUtils.toUnsignedInt(TabItemAlarmCustomColor.getColorArray(activity)[1]);
			int B = BleUtils.toUnsignedInt(TabItemAlarmCustomColor.getColorArray(activity)[2]);

			// Color.rgb sets alpha to 255, so channels 255, 128 and 0 give 0xFFFF8000.
			TabItemAlarmCustomColor.setRgbPixel(activity, Color.rgb(R, G, B));
			TabItemAlarmCustomColor.getColorShow(activity).setBackgroundColor(TabItemAlarmCustomColor.getRgbPixel(activity));

			// 开始发码
			TabItemAlarmCustomColor.forwardColorArray(activity, TabItemAlarmCustomColor.getColorArray(activity),
					TabItemAlarmCustomColor.getAddress(activity));

			break;
		default:
			break;
		}
	}
}
