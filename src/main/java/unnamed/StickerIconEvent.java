/*
 * Touch hooks that a sticker view forwards for an icon. Each is empty by default, so an event
 * overrides only the phases it needs; showsOn lets several icons share one corner.
 */
package unnamed;

import android.view.MotionEvent;

import com.zalsaro.beauty.camera.snap.sticker.StickerView;

/** What a touch on a sticker icon does to the view's current sticker. */
public interface StickerIconEvent {
    default void onActionDown(StickerView view, MotionEvent event) {
    }

    default void onActionMove(StickerView view, MotionEvent event) {
    }

    default void onActionUp(StickerView view, MotionEvent event) {
    }

    /** Whether the icon shows on this sticker (icons that share a corner show on different stickers). */
    default boolean showsOn(Sticker sticker) {
        return true;
    }
}
