/*
 * Posts one decode task per image to a Handler bound to the looper of the thread that created the
 * loader, so decoding and the callback both run on that thread.
 */
package unnamed;

import android.os.Handler;
import android.widget.ImageView;

public class ImageLoader {
    final Handler handler = new Handler();
    BitmapCallback callback;

    public void setBitmapCallback(BitmapCallback callback) {
        this.callback = callback;
    }

    public void loadImage(Integer callIndex, ImageView view,
                          String imagePath) {
        handler.post(new ImageDecodeTask(this, imagePath, view));
    }

}
