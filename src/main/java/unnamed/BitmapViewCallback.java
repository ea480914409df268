/*
 * Receives a decoded bitmap along with its target view, scales it with BleUtils.scaleBitmap, and
 * shows the result in that view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapViewCallback implements BitmapCallback {
	final ScenarioFragment owner;

	BitmapViewCallback(ScenarioFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void onBitmapDecoded(Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(BleUtils.scaleBitmap(bitmap));
	}
}
