/*
 * Scans external audio, then internal audio, on a background thread. Each source posts its own
 * batch, so the list can grow twice.
 */
package unnamed;

import android.provider.MediaStore;

class MediaScanThread extends Thread {
	final MusicFragment owner;

	MediaScanThread(MusicFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void run() {
		this.owner.loadMusicFromUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        this.owner.loadMusicFromUri(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
	}
}
