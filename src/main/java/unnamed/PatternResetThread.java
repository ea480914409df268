/*
 * Replaces the fragment's dataBuffer with random bytes on a thread of its own.
 */
package unnamed;

class PatternResetThread extends Thread {
	final CadencePollTask owner;

	PatternResetThread(CadencePollTask task) {
		super();
		this.owner = task;
	}

	@Override
	public void run() {
		this.owner.owner.resetCadencePattern();
	}
}
