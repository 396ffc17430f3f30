/*
 * Keeps one photo fitted to its area. rect is the area in view coordinates, and matrix maps the
 * drawable's intrinsic frame into the view. fill sets a fresh centre-crop, and setRect carries an
 * existing placement over to a new area. gap, shift and cover work out and apply the smallest
 * enlargement and move that leave no part of rect uncovered. The drawable must be set, with a
 * positive intrinsic size, before any of these run.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** One area's photo: the matrix places the drawable in the view (pan, zoom, rotate, flip), inside rect. */
public class PuzzlePiece {
    public final Matrix matrix = new Matrix();
    public final RectF rect = new RectF();
    private Drawable drawable;

    public PuzzlePiece(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Centre-crop: the photo fills rect. */
    public void fill() {
        float w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        // The larger factor wins, so one side just fits and the other overflows: a 60×120 photo in
        // a 300×300 rect takes s = max(5, 2.5) = 5 and becomes 300×600, of which 150 then hangs
        // over the top and the bottom.
        float s = Math.max(rect.width() / w, rect.height() / h);
        matrix.setScale(s, s);
        matrix.postTranslate(rect.centerX() - w * s / 2, rect.centerY() - h * s / 2);
    }

    /** Takes a new rect: the photo moves with its centre, and is made to cover it again. */
    public void setRect(RectF r) {
        // An empty rect marks the first placement, which gets a full centre-crop; later rects keep
        // the user's pan and zoom and only grow the photo if it no longer covers.
        if (rect.isEmpty()) {
            rect.set(r);
            fill();
        } else {
            matrix.postTranslate(r.centerX() - rect.centerX(), r.centerY() - rect.centerY());
            rect.set(r);
            cover();
        }
    }

    /**
     * {s, px, py, dx, dy}: scaling the photo by s about (px, py), then moving it by (dx, dy), makes
     * it cover rect (s is 1 and dx, dy are 0 where it already does).
     */
    public float[] gap() {
        RectF b = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(b);
        // Never below 1, so the photo is only ever enlarged: mapped bounds 100 wide in a rect 200
        // wide give s = 2.
        float s = Math.max(1, Math.max(rect.width() / b.width(), rect.height() / b.height()));
        float px = b.centerX(), py = b.centerY();
        b.set(px + (b.left - px) * s, py + (b.top - py) * s, px + (b.right - px) * s, py + (b.bottom - py) * s);
        // Checked after the enlargement about the bounds' centre; continuing that example with
        // centre 50, the bounds become -50 to 150, the right edge falls short of 200 and dx = 50.
        float dx = b.left > rect.left ? rect.left - b.left : b.right < rect.right ? rect.right - b.right : 0;
        float dy = b.top > rect.top ? rect.top - b.top : b.bottom < rect.bottom ? rect.bottom - b.bottom : 0;
        return new float[]{s, px, py, dx, dy};
    }

    /** Sets the matrix to from with the share f (0 to 1) of the change g from gap(). */
    public void shift(Matrix from, float[] g, float f) {
        float s = 1 + (g[0] - 1) * f;
        matrix.set(from);
        matrix.postScale(s, s, g[1], g[2]);
        matrix.postTranslate(g[3] * f, g[4] * f);
    }

    /** Makes the photo cover rect at once. */
    public void cover() {
        shift(new Matrix(matrix), gap(), 1);
    }
}
