/*
 * Re-centres the current sticker horizontally when the align icon is released.
 */
package unnamed;

import android.view.MotionEvent;

import com.zalsaro.beauty.camera.snap.sticker.StickerView;

/** Moves the current sticker sideways so that its centre is on the view's vertical middle line. */
public class AlignIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        float[] p = view.getCurrentSticker().corners();
        // Corners 0 and 3 are opposite, so the mean of their x is the centre. Only x is shifted.
        view.getCurrentSticker().matrix.postTranslate(view.getWidth() / 2f - (p[0] + p[6]) / 2, 0);
    }
}
