/*
 * Plays the tapped row. The position indexes musics directly because the list adapter was built on
 * that same list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.syridor.coreslight.model.Music;

class MusicItemClickListener implements AdapterView.OnItemClickListener {
	final MusicFragment owner;

	MusicItemClickListener(MusicFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.owner.playMusic((Music) this.owner.musics.get(position));
	}
}
