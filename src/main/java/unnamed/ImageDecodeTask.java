/*
 * Runnable that decodes an image file from its path into a Bitmap and passes it, with the target
 * ImageView, to the loader's current callback; an undecodable file reaches the callback as null.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

class ImageDecodeTask implements Runnable {
    final ImageLoader loader;
    private final String path;
    private final ImageView view;

    ImageDecodeTask(ImageLoader loader, String path, ImageView view) {
        super();
        this.loader = loader;
        this.path = path;
        this.view = view;
    }

    @Override
    public void run() {
        loader.callback.onBitmapDecoded(BitmapFactory.decodeFile(path), view);
    }
}
