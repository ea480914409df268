/*
 * On each tick, reads the player position on the Timer thread and posts it as message 4 for the
 * seek bar and the clock.
 */
package unnamed;

import java.util.TimerTask;

class ProgressTask extends TimerTask {
	final MusicFragment owner;

	ProgressTask(MusicFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void run() {
		this.owner.handler.sendMessage(this.owner.handler.obtainMessage(4,
				Integer.valueOf(this.owner.player.getCurrentPosition())));
	}
}
