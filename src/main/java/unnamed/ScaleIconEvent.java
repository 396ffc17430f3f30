/*
 * At touch-down, records the sticker's matrix, its centre, and the finger's distance and angle
 * from that centre. Each move rebuilds the matrix from that record rather than adding to it, so
 * steps never compound. The listener hears about scaling and rotating on every move, and about
 * rotated on release.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.zalsaro.beauty.camera.snap.sticker.StickerView;

/** Dragging the icon scales and rotates the current sticker about its centre, following the finger. */
public class ScaleIconEvent implements StickerIconEvent {
    private final Matrix start = new Matrix();
    private float cx, cy, distance, angle, lastX, lastY;

    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
        Sticker sticker = view.getCurrentSticker();
        float[] p = sticker.corners();
        start.set(sticker.matrix);
        // The centre is the midpoint of the diagonal from the top-left (p[0], p[1]) to the
        // bottom-right (p[6], p[7]), which holds after any rotation or flip.
        cx = (p[0] + p[6]) / 2;
        cy = (p[1] + p[7]) / 2;
        lastX = event.getX();
        lastY = event.getY();
        distance = (float) Math.hypot(lastX - cx, lastY - cy);
        angle = (float) Math.atan2(lastY - cy, lastX - cx);
    }

    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // A ratio of distances: a finger twice as far from the centre as at touch-down doubles the
        // sticker.
        float scale = (float) Math.hypot(x - cx, y - cy) / distance;
        float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - angle);
        Matrix matrix = view.getCurrentSticker().matrix;
        matrix.set(start);
        matrix.postScale(scale, scale, cx, cy);
        matrix.postRotate(degrees, cx, cy);
        view.getStickerListener().onStickerScaling(degrees, scale);
        view.getStickerListener().onStickerRotating(x - lastX, y - lastY);
        lastX = x;
        lastY = y;
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.getStickerListener().onStickerRotated(view.getCurrentSticker());
    }
}
