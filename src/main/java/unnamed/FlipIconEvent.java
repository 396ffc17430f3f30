/*
 * On release, mirrors the current sticker about its own vertical centre line by changing its
 * matrix.
 */
package unnamed;

import android.view.MotionEvent;

import com.zalsaro.beauty.camera.snap.sticker.StickerView;

/** Mirrors the current sticker left to right; it shows on stickers other than text. */
public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        Sticker sticker = view.getCurrentSticker();
        // preScale acts in the sticker's own coordinates; for width 200 the pivot is 100, so x
        // maps to 200 minus x.
        sticker.matrix.preScale(-1, 1, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
    }

    @Override
    public boolean showsOn(Sticker sticker) {
        return !(sticker instanceof TextSticker);
    }
}
