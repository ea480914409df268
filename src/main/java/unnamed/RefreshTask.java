/*
 * Each tick posts colorMessageId, which makes ColorHandler send the buffer scaled by the current
 * slider value.
 */
package unnamed;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
	final ColorFragment owner;

	RefreshTask(ColorFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void run() {
		this.owner.handler.sendMessage(this.owner.handler.obtainMessage(ColorFragment.colorMessageId));
	}
}
