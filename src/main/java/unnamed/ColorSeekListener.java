/*
 * Tracks the color slider. Each move stores the progress in sliderValue, and the fragment's
 * refresh timer runs only between touch start and touch stop.
 */
package unnamed;

import android.widget.SeekBar;

class ColorSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ColorFragment owner;

	ColorSeekListener(ColorFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.owner.sliderValue = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		this.owner.startRefreshTimer();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		this.owner.stopRefreshTimer();
	}
}
