/*
 * Passes timer-data broadcasts to its TimingFragment when the address matches the device held by
 * TabManagerActivity and a payload is present.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syridor.coreslight.ui.TabManagerActivity;

class AlarmDataReceiver extends BroadcastReceiver {

	final TimingFragment owner;

	AlarmDataReceiver(TimingFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String address = intent.getStringExtra("address");
		byte[] value = intent.getByteArrayExtra("alarm_data");
		if (address.equals(TabManagerActivity.instance.blub.deviceAddress) && value != null) {

			owner.handleTimingData(value);
			// A turn-off reply triggers the turn-on query, so one load reads both timers, off
			// first.
			if (value[1] == owner.turnOffKind) {
				owner.requestTiming(owner.turnOnKind);
			}
		}
	}

}
