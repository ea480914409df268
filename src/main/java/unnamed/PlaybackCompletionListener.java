/*
 * Logs the end of a track and calls togglePlayback. The player is no longer playing at that point,
 * so the same track starts again.
 */
package unnamed;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final MusicFragment owner;

	PlaybackCompletionListener(MusicFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		UiUtils.logInfo("\u4e00\u66f2\u64ad\u653e\u5b8c\u4e86");
		this.owner.togglePlayback();
	}
}
