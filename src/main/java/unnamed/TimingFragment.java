/*
 * Edits the device's two timers: a turn-on timer that also carries a color, and a turn-off timer.
 * Loading is a chain. onActivityCreated queries the off timer, and AlarmDataReceiver hands each
 * reply to handleTimingData, then queries the on timer. Views are bound, filled and given
 * listeners only once both Timing objects exist. Any edit of time, weekday or color switches that
 * timer off, saves it and sends a disable frame. Switching it back on validates it, saves it and
 * sends the full 11-byte set frame.
 */
package unnamed;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syridor.coreslight.model.Timing;
import com.syridor.coreslight.serv.API17And18ParentService;
import com.syridor.coreslight.ui.R;
import com.syridor.coreslight.ui.TabItemAlarmCustomColor;
import com.syridor.coreslight.ui.TabManagerActivity;

import java.util.Calendar;

public class TimingFragment extends DeviceItemFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	@Override
	protected int getLayoutId() {
		return R.layout.device_item_timing;
	}

	@Override
	protected String getTitle() {
		return String.format("%s-%s", TabManagerActivity.instance.blubName,
				getString(R.string.timing));
	}

	private ImageView turnOnSwitch;
	private ImageView turnOffSwitch;
	private TextView turnOnColorView;
	TextView turnOnTimeText;
	TextView turnOffTimeText;

	private CheckBox turnOnMondayBox;
	private CheckBox turnOnTuesdayBox;
	private CheckBox turnOnWednesdayBox;
	private CheckBox turnOnThursdayBox;
	private CheckBox turnOnFridayBox;
	private CheckBox turnOnSaturdayBox;
	private CheckBox turnOnSundayBox;

	private CheckBox turnOffMondayBox;
	private CheckBox turnOffTuesdayBox;
	private CheckBox turnOffWednesdayBox;
	private CheckBox turnOffThursdayBox;
	private CheckBox turnOffFridayBox;
	private CheckBox turnOffSaturdayBox;
	private CheckBox turnOffSundayBox;

	/**
	 * Both stay null until parseTimingData fills them; handleTimingData binds views only once both
	 * are set, and every click and check handler assumes they are non-null.
	 */
	Timing turnOnTiming;
	Timing turnOffTiming;

	/**
	 * Kind byte sent as byte 1 of every frame and echoed at byte 1 of replies; it selects which
	 * Timing a reply or an edit applies to.
	 */
	final byte turnOnKind = 0x01;
	final byte turnOffKind = 0x00;

	/**
	 * Runs again on every successful reply; it only re-fetches the same views from rootView, so
	 * repeating it rebinds the same objects.
	 */
	protected void initViews() {
		turnOnSwitch = (ImageView) rootView.findViewById(R.id.iv_timing_turn_on_switch);
		turnOffSwitch = (ImageView) rootView.findViewById(R.id.iv_timing_turn_off_switch);
		turnOnColorView = (TextView) rootView.findViewById(R.id.tv_timing_on_color);
		turnOnTimeText = (TextView) rootView.findViewById(R.id.tv_turn_on_time);
		turnOffTimeText = (TextView) rootView.findViewById(R.id.tv_turn_off_time);

		turnOnMondayBox = (CheckBox) rootView.findViewById(R.id.timing_turn_on_monday);
		turnOnTuesdayBox = (CheckBox) rootView.findViewById(R.id.timing_turn_on_tuesday);
		turnOnWednesdayBox = (CheckBox) rootView.findViewById(R.id.timing_turn_on_wednesday);
		turnOnThursdayBox = (CheckBox) rootView.findViewById(R.id.timing_turn_on_thursday);
		turnOnFridayBox = (CheckBox) rootView.findViewById(R.id.timing_turn_on_friday);
		turnOnSaturdayBox = (CheckBox) rootView.findViewById(R.id.timing_turn_on_saturday);
		turnOnSundayBox = (CheckBox) rootView.findViewById(R.id.timing_turn_on_sunday);

		turnOffMondayBox = (CheckBox) rootView.findViewById(R.id.timing_turn_off_monday);
		turnOffTuesdayBox = (CheckBox) rootView.findViewById(R.id.timing_turn_off_tuesday);
		turnOffWednesdayBox = (CheckBox) rootView.findViewById(R.id.timing_turn_off_wednesday);
		turnOffThursdayBox = (CheckBox) rootView.findViewById(R.id.timing_turn_off_thursday);
		turnOffFridayBox = (CheckBox) rootView.findViewById(R.id.timing_turn_off_friday);
		turnOffSaturdayBox = (CheckBox) rootView.findViewById(R.id.timing_turn_off_saturday);
		turnOffSundayBox = (CheckBox) rootView.findViewById(R.id.timing_turn_off_sunday);

	}

	/**
	 * This fragment is the single listener for all five clickable views and all fourteen
	 * checkboxes; the handlers switch on view id.
	 */
	protected void setListeners() {
		turnOnSwitch.setOnClickListener(this);
		turnOffSwitch.setOnClickListener(this);
		turnOnColorView.setOnClickListener(this);
		turnOnTimeText.setOnClickListener(this);
		turnOffTimeText.setOnClickListener(this);

		turnOnMondayBox.setOnCheckedChangeListener(this);
		turnOnTuesdayBox.setOnCheckedChangeListener(this);
		turnOnWednesdayBox.setOnCheckedChangeListener(this);
		turnOnThursdayBox.setOnCheckedChangeListener(this);
		turnOnFridayBox.setOnCheckedChangeListener(this);
		turnOnSaturdayBox.setOnCheckedChangeListener(this);
		turnOnSundayBox.setOnCheckedChangeListener(this);

		turnOffMondayBox.setOnCheckedChangeListener(this);
		turnOffTuesdayBox.setOnCheckedChangeListener(this);
		turnOffWednesdayBox.setOnCheckedChangeListener(this);
		turnOffThursdayBox.setOnCheckedChangeListener(this);
		turnOffFridayBox.setOnCheckedChangeListener(this);
		turnOffSaturdayBox.setOnCheckedChangeListener(this);
		turnOffSundayBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is registered before the first query starts its thread, so the reply
		// broadcast has a receiver in place.
		registerAlarmReceiver();
		// 发码请求定时
		requestTiming(turnOffKind);
	}

	/**
	 * Does nothing while the link is busy; otherwise it shows a loading dialog, which
	 * handleTimingData dismisses, and sends the query from a background TimingQueryThread.
	 */
	void requestTiming(byte kind) {
		if (!BleUtils.isBusy()) {
			UiUtils.showProgressDialog(context, getString(R.string.loading));
			new TimingQueryThread(this, kind).start();
		}
	}

	/**
	 * Created in onActivityCreated and released in onDestroy; the null check there keeps the
	 * unregister call from running twice.
	 */
	private AlarmDataReceiver alarmDataReceiver;

	private void registerAlarmReceiver() {
		alarmDataReceiver = new AlarmDataReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		// Replies for both kinds arrive on this one action, with the device address and the
		// payload as extras.
		intentFilter.addAction("android.intent.action.searchAlarmData");
		context.registerReceiver(alarmDataReceiver, intentFilter);
	}

	private void unregisterAlarmReceiver() {
		if (alarmDataReceiver != null) {
			context.unregisterReceiver(alarmDataReceiver);
			alarmDataReceiver = null;
		}
	}

	/**
	 * Trace of a fresh screen: the off reply leaves turnOnTiming null, so parsing reports failure
	 * and no view is touched. The on reply then sets turnOnTiming, both timers are present, and
	 * the views are bound, filled and given listeners.
	 */
	void handleTimingData(byte[] value) {
		UiUtils.dismissProgressDialog(context);
		boolean isSuccess = parseTimingData(value);
		if (isSuccess) {
			// On the first success, listeners are attached only after refreshViews has set the
			// checkboxes, so those setChecked calls do not reach onCheckedChanged.
			initViews();
			refreshViews();
			setListeners();
		}
	}

	/**
	 * Copies both Timing objects into the widgets: switch images, the turn-on color swatch, the
	 * times and seven weekday boxes per timer; the off timer has no color.
	 */
	private void refreshViews() {
		// 1:开定时
		{
			// 更新开定时颜色
			updateTurnOnSwitchImage();

			// Color bytes are read as unsigned before Color.rgb builds an opaque color from the
			// three channels.
			int color_R = BleUtils.toUnsignedInt(turnOnTiming.color_R);
			int color_G = BleUtils.toUnsignedInt(turnOnTiming.color_G);
			int color_B = BleUtils.toUnsignedInt(turnOnTiming.color_B);

			int color = Color.rgb(color_R, color_G, color_B);
			turnOnColorView.setBackgroundColor(color);

			// 更新开定时时间
			if (turnOnTiming.hour == 0 && turnOnTiming.minute == 0) {
				// 00:00 is treated as no time set; isValidTiming refuses it for the same reason,
				// so midnight cannot be switched on.
				turnOnTimeText.setText("--:--");
			} else {
				// Hour and minute are bytes, printed zero-padded; for example, 7 and 30 show as
				// 07:30.
				String s = String.format("%02d:%02d", turnOnTiming.hour, turnOnTiming.minute);
				turnOnTimeText.setText(s);
			}

			turnOnMondayBox.setChecked(turnOnTiming.MondayCheck == 1);
			turnOnTuesdayBox.setChecked(turnOnTiming.TuesdayCheck == 1);
			turnOnWednesdayBox.setChecked(turnOnTiming.WednesdayCheck == 1);
			turnOnThursdayBox.setChecked(turnOnTiming.ThursdayCheck == 1);
			turnOnFridayBox.setChecked(turnOnTiming.FridayCheck == 1);
			turnOnSaturdayBox.setChecked(turnOnTiming.SaturdayCheck == 1);
			turnOnSundayBox.setChecked(turnOnTiming.SundayCheck == 1);
		}

		// 2:关定时
		{
			// 更新关定时开关
			updateTurnOffSwitchImage();
			// 更新关定时时间
			if (turnOffTiming.hour == 0 && turnOffTiming.minute == 0) {
				// Same 00:00 placeholder rule as the turn-on timer.
				turnOffTimeText.setText("--:--");
			} else {
				String s = String.format("%02d:%02d", turnOffTiming.hour, turnOffTiming.minute);
				turnOffTimeText.setText(s);
			}

			turnOffMondayBox.setChecked(turnOffTiming.MondayCheck == 1);
			turnOffTuesdayBox.setChecked(turnOffTiming.TuesdayCheck == 1);
			turnOffWednesdayBox.setChecked(turnOffTiming.WednesdayCheck == 1);
			turnOffThursdayBox.setChecked(turnOffTiming.ThursdayCheck == 1);
			turnOffFridayBox.setChecked(turnOffTiming.FridayCheck == 1);
			turnOffSaturdayBox.setChecked(turnOffTiming.SaturdayCheck == 1);
			turnOffSundayBox.setChecked(turnOffTiming.SundayCheck == 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_timing_turn_on_switch:
			toggleTurnOn();
			break;
		case R.id.tv_timing_on_color:

			openColorPicker();
			break;
		case R.id.tv_turn_on_time:
			showTimePicker(v.getId());
			break;
		case R.id.iv_timing_turn_off_switch:
			toggleTurnOff();
			break;
		case R.id.tv_turn_off_time:
			showTimePicker(v.getId());
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// First switch: any weekday change disables the matching timer; the second switch then
		// records the box state.
		switch (buttonView.getId()) {

		// 操作开定时
		case R.id.timing_turn_on_monday:
		case R.id.timing_turn_on_tuesday:
		case R.id.timing_turn_on_wednesday:
		case R.id.timing_turn_on_thursday:
		case R.id.timing_turn_on_friday:
		case R.id.timing_turn_on_saturday:
		case R.id.timing_turn_on_sunday:
			disableForEdit(turnOnKind);
			break;

		// 操作关定时
		case R.id.timing_turn_off_sunday:
		case R.id.timing_turn_off_monday:
		case R.id.timing_turn_off_tuesday:
		case R.id.timing_turn_off_wednesday:
		case R.id.timing_turn_off_thursday:
		case R.id.timing_turn_off_friday:
		case R.id.timing_turn_off_saturday:
			disableForEdit(turnOffKind);
			break;

		default:
			break;
		}

		// Stores the box state as 1 or 0, the same form that parseTimingData decodes from the
		// weekday bitmask.
		switch (buttonView.getId()) {
		// 操作开定时
		case R.id.timing_turn_on_sunday:
			turnOnTiming.SundayCheck = isChecked ? 1 : 0;
			break;
		case R.id.timing_turn_on_monday:
			turnOnTiming.MondayCheck = isChecked ? 1 : 0;
			break;
		case R.id.timing_turn_on_tuesday:
			turnOnTiming.TuesdayCheck = isChecked ? 1 : 0;
			break;
		case R.id.timing_turn_on_wednesday:
			turnOnTiming.WednesdayCheck = isChecked ? 1 : 0;
			break;
		case R.id.timing_turn_on_thursday:
			turnOnTiming.ThursdayCheck = isChecked ? 1 : 0;
			break;
		case R.id.timing_turn_on_friday:
			turnOnTiming.FridayCheck = isChecked ? 1 : 0;
			break;
		case R.id.timing_turn_on_saturday:
			turnOnTiming.SaturdayCheck = isChecked ? 1 : 0;
			break;
		// 操作关定时
		case R.id.timing_turn_off_sunday:
			turnOffTiming.SundayCheck = isChecked ? 1 : 0;
			break;
		case R.id.timing_turn_off_monday:
			turnOffTiming.MondayCheck = isChecked ? 1 : 0;
			break;
		case R.id.timing_turn_off_tuesday:
			turnOffTiming.TuesdayCheck = isChecked ? 1 : 0;
			break;
		case R.id.timing_turn_off_wednesday:
			turnOffTiming.WednesdayCheck = isChecked ? 1 : 0;
			break;
		case R.id.timing_turn_off_thursday:
			turnOffTiming.ThursdayCheck = isChecked ? 1 : 0;
			break;
		case R.id.timing_turn_off_friday:
			turnOffTiming.FridayCheck = isChecked ? 1 : 0;
			break;
		case R.id.timing_turn_off_saturday:
			turnOffTiming.SaturdayCheck = isChecked ? 1 : 0;
			break;
		default:
			break;
		}
	}

	/**
	 * 禁用并更新
	 * 
	 * @param kind
	 */
	void disableForEdit(byte kind) {
		// Every edit path, whether time, weekday or color, comes here. The switch goes off in
		// memory and on screen, the timer is saved and a disable frame is sent, so the user must
		// switch it on again, which revalidates and resends it.
		if (kind == turnOnKind) {
			turnOnTiming.switchStatus = 0;
			updateTurnOnSwitchImage();
		} else if (kind == turnOffKind) {
			turnOffTiming.switchStatus = 0;
			updateTurnOffSwitchImage();
		}
		sendDisableCommand(kind);
	}

	/**
	 * 从定时Schedule返回的值中设置两个定时
	 * 
	 * @param value
	 *            长度为11
	 * @return 是否成功
	 */
	private boolean parseTimingData(byte[] value) {
		// Byte layout read here: byte 1 is the kind, 2 the hour, 3 the minute, 5 the weekday
		// bitmask, and 7 to 10 the color R, G, B, W; bytes 0, 4 and 6 are not read.
		boolean isSuccess = true;
		// Also creates the Calendar that showTimePicker needs; the time pickers are reachable only
		// after a successful parse has run this line.
		calendar = Calendar.getInstance();

		// A reply counts as device data if the hour, minute or weekday byte is positive; bytes are
		// signed, so only 1 to 127 count. Otherwise the saved copy is loaded, or a blank Timing
		// with address and kind is made.
		if (value[1] == turnOnKind) {
			// 开定时
			if (value[2] > 0 || value[3] > 0 || value[5] > 0) {
				// 蓝牙返回数据
				if (turnOnTiming == null) {
					turnOnTiming = new Timing();
				}
				turnOnTiming.deviceAddress = TabManagerActivity.instance.blub.deviceAddress;
				turnOnTiming.kind = turnOnKind;

				turnOnTiming.hour = value[2];
				turnOnTiming.minute = value[3];

				// Bit 0 is Sunday, up through bit 6 for Saturday; for example, 0x22 sets Monday
				// and Friday. A timer the device reports is then marked switched on.
				int unsignedWeeks = BleUtils.toUnsignedInt(value[5]);
				turnOnTiming.SundayCheck = (unsignedWeeks & 0x01) >> 0;
				turnOnTiming.MondayCheck = (unsignedWeeks & 0x02) >> 1;
				turnOnTiming.TuesdayCheck = (unsignedWeeks & 0x04) >> 2;
				turnOnTiming.WednesdayCheck = (unsignedWeeks & 0x08) >> 3;
				turnOnTiming.ThursdayCheck = (unsignedWeeks & 0x10) >> 4;
				turnOnTiming.FridayCheck = (unsignedWeeks & 0x20) >> 5;
				turnOnTiming.SaturdayCheck = (unsignedWeeks & 0x40) >> 6;

				// 默认打开
				turnOnTiming.switchStatus = 1;

				// Color bytes are kept signed as received and sent back unchanged in bytes 7 to 10
				// of the set frame.
				turnOnTiming.color_R = value[7];
				turnOnTiming.color_G = value[8];
				turnOnTiming.color_B = value[9];
				turnOnTiming.color_W = value[10];

			} else {
				// 从DB读取数据
				turnOnTiming = TimingDao.queryTiming(new Timing(
						TabManagerActivity.instance.blub.deviceAddress, turnOnKind));
				if (turnOnTiming == null) {
					turnOnTiming = new Timing();
					turnOnTiming.deviceAddress = TabManagerActivity.instance.blub.deviceAddress;
					turnOnTiming.kind = turnOnKind;
				}
			}
		}

		// Same device-data test as for the turn-on timer, written inverted: when all three bytes
		// are zero or negative, the saved copy is used.
		if (value[1] == turnOffKind) {
			// 关定时
			if (value[2] <= 0 && value[3] <= 0 && value[5] <= 0) {
				// 从DB读取数据
				turnOffTiming = TimingDao.queryTiming(new Timing(
						TabManagerActivity.instance.blub.deviceAddress, turnOffKind));
				if (turnOffTiming == null) {
					turnOffTiming = new Timing();
					turnOffTiming.deviceAddress = TabManagerActivity.instance.blub.deviceAddress;
					turnOffTiming.kind = turnOffKind;
				}
			} else {
				// Device data is applied only when no off Timing is held yet, so a reply that
				// arrives after one exists leaves it as it is; no color is read for this kind.
				if (turnOffTiming == null) {
					// 蓝牙返回数据
					turnOffTiming = new Timing();
					turnOffTiming.deviceAddress = TabManagerActivity.instance.blub.deviceAddress;
					turnOffTiming.kind = turnOffKind;
					turnOffTiming.hour = value[2];
					turnOffTiming.minute = value[3];

					// 关定时无需第4位
					int unsignedWeeks = BleUtils.toUnsignedInt(value[5]);
					turnOffTiming.SundayCheck = (unsignedWeeks & 0x01) >> 0;
					turnOffTiming.MondayCheck = (unsignedWeeks & 0x02) >> 1;
					turnOffTiming.TuesdayCheck = (unsignedWeeks & 0x04) >> 2;
					turnOffTiming.WednesdayCheck = (unsignedWeeks & 0x08) >> 3;
					turnOffTiming.ThursdayCheck = (unsignedWeeks & 0x10) >> 4;
					turnOffTiming.FridayCheck = (unsignedWeeks & 0x20) >> 5;
					turnOffTiming.SaturdayCheck = (unsignedWeeks & 0x40) >> 6;

					// 关定时无需第9到11位数据

					// 默认打开
					turnOffTiming.switchStatus = 1;
				}
			}
		}
		// Success means both timers are now held, which is what lets handleTimingData bind the
		// views.
		if (turnOnTiming == null || turnOffTiming == null) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 操作后禁用相关定时，并发送通知设备停止
	 * 
	 * @param kind
	 */
	private void sendDisableCommand(byte kind) {
		// Saves the edited timer, then sends lead byte 0x03 with the kind and nine bytes of 255 as
		// filler.
		byte none = BleUtils.toByte(255);
		if (kind == turnOnKind) {
			// 关闭开定时
			TimingDao.saveTiming(turnOnTiming);
		} else if (kind == turnOffKind) {
			// 关闭关定时
			TimingDao.saveTiming(turnOffTiming);
		}
		// kind 操作码
		byte[] command = new byte[] { 0x03, kind, none, none, none, none, none, none, none, none,
				none };
		sendToDevice(command);
	}

	/**
	 * 定时发码
	 * 
	 * @param command
	 */
	private void sendToDevice(byte[] command) {
		// When the link is busy the frame is dropped; the database copy saved beforehand still
		// holds the edit.
		if (!BleUtils.isBusy()) {
			API17And18ParentService.instance.sendWithModeTwoToAddress(command,
					TabManagerActivity.instance.blub.deviceAddress);
		}
	}

	private Calendar calendar;

	/**
	 * Opens the picker at the current wall-clock time in 12-hour mode, and passes the clicked
	 * view's id so TimeSetListener knows which timer to update.
	 */
	private void showTimePicker(int id) {
		calendar.setTimeInMillis(System.currentTimeMillis());
		TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimeSetListener(this, id),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
		timePickerDialog.show();
	}

	/**
	 * 禁用开定时并打开颜色选择
	 */
	private void openColorPicker() {
		// The timer is disabled first; TabItemAlarmCustomColor then opens with the device address
		// and a title, and its result comes back under the same request code that onActivityResult
		// checks.
		disableForEdit(turnOnKind);
		Intent intent = new Intent(context, TabItemAlarmCustomColor.class);
		intent.putExtra("address", TabManagerActivity.instance.blub.deviceAddress);
		intent.putExtra("custom_scenario_name", getString(R.string.the_color_to_turn_on_the_light));
		startActivityForResult(intent, 86573365);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for this request code is used. colorArray must hold at least four
		// bytes, R, G, B, W, and a missing rgbPixel falls back to gray 100, 100, 100.
		if (resultCode == Activity.RESULT_OK && requestCode == 86573365) {

			// 设置颜色块颜色
			int rgbPixel = data.getIntExtra("rgbPixel",
					Color.rgb(PIXEL_STANDARD_VALUE, PIXEL_STANDARD_VALUE, PIXEL_STANDARD_VALUE));
			turnOnColorView.setBackgroundColor(rgbPixel);

			// 更新数据
			byte[] colorArray = data.getByteArrayExtra("colorArray");
			turnOnTiming.color_R = colorArray[0];
			turnOnTiming.color_G = colorArray[1];
			turnOnTiming.color_B = colorArray[2];
			turnOnTiming.color_W = colorArray[3];
		}
	}

	private void toggleTurnOn() {
		// When on, the timer turns off at once and sends a disable frame. When off, it turns on
		// only if isValidTiming passes, then saves and sends the set frame; an invalid timer keeps
		// its off image.
		if (turnOnTiming.switchStatus == 1) {
			turnOnSwitch.setImageResource(R.drawable.icon_alarm_switch_off);
			turnOnTiming.switchStatus = 0;
			sendDisableCommand(turnOnKind);
		} else {
			boolean isValid = isValidTiming(turnOnTiming);
			if (isValid) {
				turnOnSwitch.setImageResource(R.drawable.icon_alarm_switch_on);
				turnOnTiming.switchStatus = 1;
				sendTurnOnTiming();
			}
		}
	}

	/**
	 * Same toggle rules as the turn-on switch, applied to the off timer.
	 */
	private void toggleTurnOff() {
		if (turnOffTiming.switchStatus == 1) {
			turnOffSwitch.setImageResource(R.drawable.icon_alarm_switch_off);
			turnOffTiming.switchStatus = 0;
			sendDisableCommand(turnOffKind);
		} else {
			boolean isValid = isValidTiming(turnOffTiming);
			if (isValid) {
				turnOffSwitch.setImageResource(R.drawable.icon_alarm_switch_on);
				turnOffTiming.switchStatus = 1;
				sendTurnOffTiming();
			}
		}
	}

	private boolean isValidTiming(Timing timing) {
		boolean isValid = true;
		// Checks in order and shows one toast for the first problem: the time must not be 00:00,
		// then at least one weekday must be set.
		if (timing.hour == 0 && timing.minute == 0) {
			isValid = false;
			UiUtils.showToast(context, getString(R.string.please_set_time));
		} else {
			int sum = timing.SundayCheck + timing.MondayCheck + timing.TuesdayCheck
					+ timing.WednesdayCheck + timing.ThursdayCheck + timing.FridayCheck
					+ timing.SaturdayCheck;
			if (sum == 0) {
				isValid = false;
				UiUtils.showToast(context, getString(R.string.please_set_week));
			}
		}
		return isValid;
	}

	private void sendTurnOnTiming() {
		TimingDao.saveTiming(turnOnTiming);
		// 开定时
		byte[] command = new byte[11];
		// Set frame, 11 bytes: lead byte 0x01, then the kind, hour, minute, 0, weekday bitmask, 1,
		// and color R, G, B, W as read back.
		command[0] = 0x01;
		command[1] = turnOnKind;
		command[2] = turnOnTiming.hour;
		command[3] = turnOnTiming.minute;
		command[4] = 0;
		// 需要所有的选项框
		int weekCheck = turnOnTiming.SundayCheck * 1 | turnOnTiming.MondayCheck * 2
				| turnOnTiming.TuesdayCheck * 4 | turnOnTiming.WednesdayCheck * 8
				| turnOnTiming.ThursdayCheck * 16 | turnOnTiming.FridayCheck * 32
				| turnOnTiming.SaturdayCheck * 64;
		// Rebuilds the bitmask that parseTimingData splits; for example, Monday and Friday give 2
		// | 32 = 34.
		command[5] = BleUtils.toByte(weekCheck);
		command[6] = BleUtils.toByte(1);
		// 开灯颜色, 与读回数据的第8到11位相同
		command[7] = turnOnTiming.color_R;
		command[8] = turnOnTiming.color_G;
		command[9] = turnOnTiming.color_B;
		command[10] = turnOnTiming.color_W;
		sendToDevice(command);
	}

	private void sendTurnOffTiming() {
		TimingDao.saveTiming(turnOffTiming);
		// 启动关定时
		byte[] command = new byte[11];
		// Same layout as the turn-on frame, but byte 6 is 0 and the four color bytes are 0.
		command[0] = 0x01;
		command[1] = turnOffKind;
		command[2] = turnOffTiming.hour;
		command[3] = turnOffTiming.minute;

		command[4] = 0;
		// 只用关定时的选项框
		int weekCheck = turnOffTiming.SundayCheck * 1 | turnOffTiming.MondayCheck * 2
				| turnOffTiming.TuesdayCheck * 4 | turnOffTiming.WednesdayCheck * 8
				| turnOffTiming.ThursdayCheck * 16 | turnOffTiming.FridayCheck * 32
				| turnOffTiming.SaturdayCheck * 64;

		command[5] = BleUtils.toByte(weekCheck);
		command[6] = BleUtils.toByte(0);
		// 关定时无需如下
		command[7] = BleUtils.toByte(0);
		command[8] = BleUtils.toByte(0);
		command[9] = BleUtils.toByte(0);
		command[10] = BleUtils.toByte(0);
		sendToDevice(command);
	}

	/**
	 * switchStatus 1 means on; any other value shows the off image.
	 */
	private void updateTurnOnSwitchImage() {
		if (turnOnTiming.switchStatus == 1) {
			turnOnSwitch.setImageResource(R.drawable.icon_alarm_switch_on);
		} else {
			turnOnSwitch.setImageResource(R.drawable.icon_alarm_switch_off);
		}
	}

	private void updateTurnOffSwitchImage() {
		if (turnOffTiming.switchStatus == 1) {
			turnOffSwitch.setImageResource(R.drawable.icon_alarm_switch_on);
		} else {
			turnOffSwitch.setImageResource(R.drawable.icon_alarm_switch_off);
		}
	}

	/**
	 * Channel value for the gray used when a color result carries no rgbPixel.
	 */
	static final int PIXEL_STANDARD_VALUE = 100;

	@Override
	public void onDestroy() {
		// Unregistered before the parent teardown, so no late reply reaches this fragment once it
		// is destroyed.
		unregisterAlarmReceiver();
		super.onDestroy();
	}

}
