/*
 * Receives the time chosen in the picker that TimingFragment opens and shows it in the turn-on or
 * turn-off label. It writes the hour and minute into that timer, then calls disableForEdit, so the
 * user must switch the timer on again to send it.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.syridor.coreslight.ui.R;

import java.util.Locale;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

	private final int viewId;
	final TimingFragment owner;

	TimeSetListener(TimingFragment owner, int viewId) {

		this.owner = owner;
		this.viewId = viewId;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Zero-padded in the default locale; for example, 7 and 5 become 07:05.
		String time = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);
		// viewId picks which timer receives the time; any other id is ignored.
		switch (viewId) {
		case R.id.tv_turn_on_time:
			owner.turnOnTimeText.setText(time);

			// 直接写入timing
			owner.turnOnTiming.hour = BleUtils.toByte(hourOfDay);
			owner.turnOnTiming.minute = BleUtils.toByte(minute);

			// 点击后更新时间
			owner.disableForEdit(owner.turnOnKind);
			break;
		case R.id.tv_turn_off_time:
			owner.turnOffTimeText.setText(time);

			// 直接写入timing
			owner.turnOffTiming.hour = BleUtils.toByte(hourOfDay);
			owner.turnOffTiming.minute = BleUtils.toByte(minute);
			// 点击后更新时间
			owner.disableForEdit(owner.turnOffKind);
			break;
		default:
			break;
		}
	}
}
