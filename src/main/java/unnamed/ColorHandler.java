/*
 * Runs ColorFragment's color commands on the handler's thread. Slider refreshes resend the current
 * buffer, scaled by the slider value. The two white messages swap the white icon and send fixed
 * white commands. Message 1316 turns a packed color int into the first three bytes of dataBuffer.
 */
package unnamed;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.syridor.coreslight.ui.R;

/**
 * Applies color messages to the owning fragment; every branch except the default sends bytes.
 */
class ColorHandler extends Handler {
	final ColorFragment owner;

	ColorHandler(ColorFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case ColorFragment.colorMessageId: {
			// This relies on maxChannelIndex matching dataBuffer, which the white-normal and 1316
			// cases keep true after each change.
			this.owner.sendData(ByteUtils.scaleBytes(this.owner.sliderValue,
					this.owner.maxChannelIndex, this.owner.dataBuffer));
			break;
		}
		case ColorFragment.whiteNormalMessageId: {
			this.owner.whiteImage
					.setImageResource(R.drawable.color_white_normal);
			this.owner.sendData(WhiteCommands.normal);
			// The clone stops later writes to dataBuffer, such as case 1316, from changing
			// WhiteCommands.normal itself.
			this.owner.dataBuffer = WhiteCommands.normal.clone();
			this.owner.maxChannelIndex = ByteUtils
					.indexOfMaxValue(this.owner.dataBuffer);
			this.owner.colorShowText.setBackgroundColor(Color.rgb(251, 251, 251));
			break;
		}
		case ColorFragment.whitePressedMessageId: {
			this.owner.whiteImage
					.setImageResource(R.drawable.color_white_press);
			// Only this case leaves dataBuffer and maxChannelIndex as they were.
			this.owner.sendData(WhiteCommands.pressed);
			break;
		}
		case 1316: {
			int color = ((Integer) message.obj).intValue();
			// Color.red, green and blue extract the channels. For example, 0xFF3366 gives 255, 51
			// and 102, and the fourth byte is then cleared.
			this.owner.dataBuffer[0] = BleUtils.toByte(Color.red(color));
			this.owner.dataBuffer[1] = BleUtils.toByte(Color.green(color));
			this.owner.dataBuffer[2] = BleUtils.toByte(Color.blue(color));
			this.owner.dataBuffer[3] = 0;
			this.owner.maxChannelIndex = ByteUtils
					.indexOfMaxValue(this.owner.dataBuffer);
			this.owner.colorShowText.setBackgroundColor(color);
			this.owner.sendData(this.owner.dataBuffer);
			break;
		}
		default: {
			break;
		}
		}
	}
}
