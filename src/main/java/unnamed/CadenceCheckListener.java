/*
 * Maps the smooth and flash radio buttons to a cadence period in milliseconds, and restarts the
 * fragment's timers so a running track picks up the new period.
 */
package unnamed;

import android.widget.RadioGroup;

import com.syridor.coreslight.ui.R;

class CadenceCheckListener implements RadioGroup.OnCheckedChangeListener {
	final MusicFragment owner;

	CadenceCheckListener(MusicFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_smooth: {
			this.owner.cadenceInterval = 200;
			break;
		}
		case R.id.rb_flash: {
			this.owner.cadenceInterval = 80;
			break;
		}
		}

		this.owner.cadenceStep = 0;
		if (this.owner.player != null && this.owner.player.isPlaying()) {
			// A timer's period is fixed when its task is scheduled, so only a restart applies the
			// new interval.
			this.owner.restartTimers();
		}
	}
}
