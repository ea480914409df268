/*
 * Starts the player away from the caller's thread. Any exception from start is printed and
 * otherwise ignored.
 */
package unnamed;

class PlayThread extends Thread {
	final MusicFragment owner;

	PlayThread(MusicFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void run() {
		try {
			this.owner.player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
