/*
 * Two small helpers: dp to pixels, and undoing an EXIF orientation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Sizes and photo turns. */
public class ViewUtils {
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 28 dp at density 2.625 is 73.5, which becomes 74.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The photo turned upright as its EXIF orientation (1 to 8) says. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int exifOrientation) {
        Matrix m = new Matrix();
        switch (exifOrientation) {
            case 2: m.setScale(-1, 1); break;
            case 3: m.setRotate(180); break;
            case 4: m.setScale(1, -1); break;
            case 5: m.setRotate(90); m.postScale(-1, 1); break;
            case 6: m.setRotate(90); break;
            case 7: m.setRotate(-90); m.postScale(-1, 1); break;
            case 8: m.setRotate(-90); break;
            // Orientation 1, and any value outside 2 to 8, needs no change, so the same bitmap
            // object comes back.
            default: return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
