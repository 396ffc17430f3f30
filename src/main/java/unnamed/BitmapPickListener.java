/*
 * One callback that carries the chosen Bitmap to whoever implements it.
 */
package unnamed;

import android.graphics.Bitmap;

/** Receives a photo picked to replace the selected piece's. */
public interface BitmapPickListener {
    void onBitmapPicked(Bitmap bitmap);
}
