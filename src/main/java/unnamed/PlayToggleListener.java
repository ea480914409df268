/*
 * Toggles the white light on each click after stopping the slider refresh timer. It posts
 * whiteNormal when whiteOn becomes true and whitePressed when it becomes false.
 */
package unnamed;

import android.view.View;

class PlayToggleListener implements View.OnClickListener {
	final ColorFragment owner;

	PlayToggleListener(ColorFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void onClick(View view) {
		this.owner.stopRefreshTimer();
		this.owner.whiteOn = !this.owner.whiteOn;
		if (this.owner.whiteOn) {
			this.owner.handler.sendMessage(this.owner.handler
					.obtainMessage(ColorFragment.whiteNormalMessageId));
		} else {
			this.owner.handler.sendMessage(this.owner.handler
					.obtainMessage(ColorFragment.whitePressedMessageId));
		}
	}
}
