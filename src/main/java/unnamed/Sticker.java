/*
 * Base for anything placed over the collage. Subclasses give a size and draw in their own frame.
 * The shared matrix carries that frame into the view for drawing, for hit testing, and for the
 * corner points that icons and gestures use.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

/** Something drawn over the collage, placed by its matrix, with an alpha of 0 to 255. */
public abstract class Sticker {
    public final Matrix matrix = new Matrix();
    /** The view that shows it, redrawn when its alpha changes. */
    public View view;
    private int alpha = 255;
    private boolean selected;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws it in its own frame, from (0, 0) to (getWidth(), getHeight()), at getAlpha(). */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        // Saving and restoring keeps the matrix from leaking into whatever the canvas draws next.
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** Its corners in the view: top-left, top-right, bottom-left, bottom-right, x then y each. */
    public float[] corners() {
        float[] p = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into the sticker's own frame, so rotated and flipped stickers are
        // tested against their real outline rather than against a bounding box.
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (view != null) view.invalidate();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
