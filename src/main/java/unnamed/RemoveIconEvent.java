/*
 * On release, takes the view's current sticker out of its list, clears the handled sticker and
 * reports the removed one to the view's listener.
 */
package unnamed;

import android.view.MotionEvent;

import com.zalsaro.beauty.camera.snap.sticker.StickerView;

/** Removes the current sticker. */
public class RemoveIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        Sticker sticker = view.getCurrentSticker();
        view.getStickers().remove(sticker);
        view.setHandlingSticker(null);
        view.getStickerListener().onStickerRemoved(sticker);
    }
}
