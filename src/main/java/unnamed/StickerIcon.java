/*
 * A plain holder for an icon's drawable, corner and tag; event is its only mutable part, set after
 * construction, and decides what a touch on the icon does.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/** An icon at a corner of the selected sticker (gravity 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right). */
public class StickerIcon {
    public final Drawable drawable;
    public final int gravity;
    public final String tag;
    public StickerIconEvent event;

    public StickerIcon(Drawable drawable, int gravity, String tag) {
        this.drawable = drawable;
        this.gravity = gravity;
        this.tag = tag;
    }

    public void setIconEvent(StickerIconEvent event) {
        this.event = event;
    }
}
