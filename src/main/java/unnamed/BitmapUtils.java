/*
 * Turns a bitmap into colour-filtered or blurred copies. applyFilter maps a name from FILTER_NAMES
 * to a ColorMatrix, with scale building the per-channel cases, and draws the photo through it.
 * split runs every name over one thumbnail for the filter list. blur copies the pixels into int
 * arrays and runs boxBlur along rows then columns, with add unpacking each ARGB pixel into four
 * running channel sums.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** Colour filters and blur for the pieces' photos. */
public class BitmapUtils {
    public static final String[] FILTER_NAMES = {"Original", "Mono", "Sepia", "Invert", "Warm", "Cool", "Vivid",
            "Fade", "Bright", "Dark"};

    /** The photo with the named colour effect; "Original" (or an unknown name) gives the photo itself. */
    public static Bitmap applyFilter(Bitmap bitmap, String name) {
        ColorMatrix m = new ColorMatrix();
        switch (name) {
            case "Mono":
                m.setSaturation(0);
                break;
            case "Sepia":
                m.setSaturation(0);
                // postConcat applies the channel scale after the greying, so the tint lands on an
                // already grey image.
                m.postConcat(scale(1.07f, 0.9f, 0.7f, 20));
                break;
            case "Invert":
                // Each of red, green and blue becomes 255 minus its value; alpha passes through.
                m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case "Warm":
                m = scale(1.15f, 1f, 0.8f, 0);
                break;
            case "Cool":
                m = scale(0.8f, 1f, 1.15f, 0);
                break;
            case "Vivid":
                m.setSaturation(1.8f);
                break;
            case "Fade":
                m = scale(0.7f, 0.7f, 0.7f, 60);
                break;
            case "Bright":
                m = scale(1.1f, 1.1f, 1.1f, 40);
                break;
            case "Dark":
                m = scale(0.6f, 0.6f, 0.6f, 0);
                break;
            default:
                // The same instance comes back, not a copy, so the first bitmap from split is the
                // thumbnail itself.
                return bitmap;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(m));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    /** Each channel times its factor, plus offset. */
    private static ColorMatrix scale(float r, float g, float b, float offset) {
        // Worked case: Fade (0.7, offset 60) maps a channel of 200 to 200 (140 + 60) and 0 to 60,
        // lifting blacks; results past 255 are clamped by the filter.
        return new ColorMatrix(new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0});
    }

    /** The thumbnail under each filter, in FILTER_NAMES order. */
    public static List<Bitmap> split(Bitmap thumbnail) {
        List<Bitmap> thumbnails = new ArrayList<>();
        for (String name : FILTER_NAMES) thumbnails.add(applyFilter(thumbnail, name));
        return thumbnails;
    }

    /** A box blur of the given radius, run twice across and twice down (close to a Gaussian). */
    public static Bitmap blur(Bitmap bitmap, float radius) {
        // The radius is rounded and kept at least 1: 2.4 gives r 2, a window of 5 pixels.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), r = Math.max(1, Math.round(radius));
        int[] a = new int[w * h], b = new int[w * h];
        bitmap.getPixels(a, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            // Rows go from a into b, then columns from b back into a, so after each pass a holds
            // the result.
            boxBlur(a, b, w, h, r, 1, w);
            boxBlur(b, a, h, w, r, w, 1);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(a, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with r neighbours on either side along lines of length n (pixels step
     * apart), for count lines starting lineStep apart; the edge pixels stand in past the ends.
     */
    private static void boxBlur(int[] src, int[] dst, int n, int count, int r, int step, int lineStep) {
        int span = 2 * r + 1;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            int[] sum = new int[4];
            // Seeds the window for pixel 0; indexes below 0 clamp to 0, so with r 1 the first sum
            // is pixels 0, 0 and 1.
            for (int k = -r; k <= r; k++) add(sum, src[base + Math.min(Math.max(k, 0), n - 1) * step], 1);
            for (int i = 0; i < n; i++) {
                dst[base + i * step] = (sum[0] / span) << 24 | (sum[1] / span) << 16 | (sum[2] / span) << 8 | sum[3] / span;
                // Slides the window: adds the pixel entering at i+r+1 and drops the one leaving at
                // i-r, both clamped to the line.
                add(sum, src[base + Math.min(i + r + 1, n - 1) * step], 1);
                add(sum, src[base + Math.max(i - r, 0) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int c, int sign) {
        // The unsigned shift keeps alpha within 0 to 255 instead of sign-extending pixels whose
        // top bit is set.
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * (c >> 16 & 0xff);
        sum[2] += sign * (c >> 8 & 0xff);
        sum[3] += sign * (c & 0xff);
    }
}
