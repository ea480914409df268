/*
 * Advances the fragment's color fade by one step on a thread of its own.
 */
package unnamed;

class PatternStepThread extends Thread {
	final CadencePollTask owner;

	PatternStepThread(CadencePollTask task) {
		super();
		this.owner = task;
	}

	@Override
	public void run() {
		this.owner.owner.stepCadencePattern();
	}
}
