/*
 * Builds one row of the music list. It shows the track name and, for the selected track (isClick
 * 1), the clasp icon and the checked background.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syridor.coreslight.model.Music;
import com.syridor.coreslight.ui.R;

class MusicItemRenderer implements ItemRenderer {
	final MusicFragment owner;

	MusicItemRenderer(MusicFragment fragment) {
		super();
		this.owner = fragment;
	}

	public View getView(int position, Music music, View convertView) {
		// A recycled row is reused as it is, and a new row is inflated without a parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.owner.context).inflate(
					R.layout.device_item_music_listview_item, null);
		}

		TextView nameText = (TextView) convertView.findViewById(R.id.tv_music_name);
		ImageView claspImage = (ImageView) convertView.findViewById(R.id.iv_clasp);
		// Both branches set the icon and the background, because a recycled row still holds the
		// previous track's state.
		if (music.isClick == 1) {
			// INVISIBLE keeps the icon's space in the row.
			claspImage.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.drawable.main_list_item_check);
		} else {
			claspImage.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		nameText.setText(music.name);
		return convertView;
	}

	@Override
	public View getView(int position, Object item, View convertView) {
		// The adapter passes items as Object, so each item must be a Music or the cast throws.
		return this.getView(position, ((Music) item), convertView);
	}
}
