/*
 * Runs once per cadence period on the Timer thread. At 200 ms it starts a fade step, and at 80 ms
 * it starts a random pattern. It then asks the handler to send dataBuffer.
 */
package unnamed;

import java.util.TimerTask;

class CadencePollTask extends TimerTask {
	final MusicFragment owner;

	CadencePollTask(MusicFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void run() {
		if (this.owner.cadenceInterval == 200) {
			new PatternStepThread(this).start();
		} else if (this.owner.cadenceInterval == 80) {
			new PatternResetThread(this).start();
		}

		this.owner.handler.sendMessage(this.owner.handler.obtainMessage(2));
	}
}
