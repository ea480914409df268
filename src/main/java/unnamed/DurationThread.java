/*
 * Reads the player's duration away from the caller's thread and posts it as message 3, so the
 * handler can set the progress range.
 */
package unnamed;

class DurationThread extends Thread {
	final MusicFragment owner;

	DurationThread(MusicFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void run() {
		this.owner.handler.sendMessage(this.owner.handler.obtainMessage(3,
				Integer.valueOf(this.owner.player.getDuration())));
	}
}
