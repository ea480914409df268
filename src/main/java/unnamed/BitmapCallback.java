/*
 * Callback that receives a decoded bitmap together with the ImageView it is meant for.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapCallback {
    public abstract void onBitmapDecoded(Bitmap bitmap, ImageView view);
}
