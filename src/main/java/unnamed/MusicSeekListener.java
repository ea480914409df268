/*
 * Seeks playback when the user releases the music seek bar.
 */
package unnamed;

import android.widget.SeekBar;

class MusicSeekListener implements SeekBar.OnSeekBarChangeListener {
	final MusicFragment owner;

	MusicSeekListener(MusicFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Also called when ProgressTask's updates move the bar, so seekPosition follows playback
		// between drags.
		this.owner.seekPosition = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (this.owner.player != null) {
			// Start then pause leaves the player paused. seekTo then moves it to the stored
			// position, and PlayThread resumes it.
			this.owner.player.start();
			this.owner.player.pause();
			this.owner.player.seekTo(this.owner.seekPosition);
			this.owner.startPlayback();
			this.owner.setPlayIcon(true);
			this.owner.fetchDuration();
			this.owner.restartTimers();
		}
	}
}
