/*
 * On release, passes the view's current sticker to the view's sticker listener as a text-sticker
 * click; showsOn limits the icon to TextSticker instances.
 */
package unnamed;

import android.view.MotionEvent;

import com.zalsaro.beauty.camera.snap.sticker.StickerView;

/** Asks for the current text sticker to be edited; it shows on text stickers only. */
public class EditIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.getStickerListener().onTextStickerClicked(view.getCurrentSticker());
    }

    @Override
    public boolean showsOn(Sticker sticker) {
        return sticker instanceof TextSticker;
    }
}
