/*
 * Wraps a drawable as a sticker whose size is fixed at construction; each draw sets the drawable's
 * bounds and alpha before drawing it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker showing a drawable at its own size (its bounds' size where it has none). */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;
    private final int width, height;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : drawable.getBounds().width();
        height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : drawable.getBounds().height();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Bounds are reset on every draw so the drawable fills exactly width by height in sticker
        // space, whatever bounds it carried before.
        drawable.setBounds(0, 0, width, height);
        drawable.setAlpha(getAlpha());
        drawable.draw(canvas);
    }
}
