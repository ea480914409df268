/*
 * Sends the 11-byte query frame, lead byte 0x02 then the timer kind and nine zeros, to the current
 * device off the UI thread; the reply comes back through AlarmDataReceiver.
 */
package unnamed;

import com.syridor.coreslight.serv.API17And18ParentService;
import com.syridor.coreslight.ui.TabManagerActivity;

class TimingQueryThread extends Thread {
	final TimingFragment owner;
	private final byte kind;

	TimingQueryThread(TimingFragment owner, byte kind) {
		this.owner = owner;
		this.kind = kind;
	}

	@Override
	public void run() {
		byte[] schedule = new byte[] { 0x02, kind, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		API17And18ParentService.instance.sendDataToAddress(schedule,
				TabManagerActivity.instance.blub.deviceAddress);
	}
}
