/*
 * Applies MusicFragment's background results on the handler's thread, keyed by message.what.
 * Message 1 adds a scanned batch, 2 sends dataBuffer, 3 sets the duration range and 4 sets the
 * playback position.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.syridor.coreslight.model.Music;
import com.syridor.coreslight.ui.R;

import java.util.ArrayList;

class MusicHandler extends Handler {
	final MusicFragment owner;

	MusicHandler(MusicFragment fragment) {
		super();
		this.owner = fragment;
	}

	/**
	 * Overriding dispatchMessage without calling super means Runnables posted to this handler are
	 * never run.
	 */
	@Override
	public void dispatchMessage(Message message) {
		switch (message.what) {
		case 3: {
			int duration = ((Integer) message.obj).intValue();
			this.owner.progressBar.setMax(duration);
			this.owner.currentTimeText.setText(R.string.default_timer);
			this.owner.maxTimeText.setText(this.owner.formatTime(duration));
			break;
		}
		case 2: {
			this.owner.sendData(this.owner.dataBuffer);
			break;
		}
		case 1: {
			this.owner.musics.addAll(((ArrayList) message.obj));
			// Item 0 is marked selected for each batch, matching the track preparePlayer loads
			// when none has been chosen yet.
			if (((Music) this.owner.musics.get(0)).isClick != 1) {
				((Music) this.owner.musics.get(0)).isClick = 1;
			}

			this.owner.adapter.notifyDataSetChanged();
			this.owner.preparePlayer();
			break;
		}
		case 4: {
			int position = ((Integer) message.obj).intValue();
			this.owner.progressBar.setProgress(position);
			this.owner.currentTimeText.setText(this.owner.formatTime(position));
			break;
		}
		}
	}
}
