/*
 * Turns a view into a scaled bitmap and writes bitmaps as JPEG files. captureView scales the
 * canvas so the view draws at its usual coordinates, and for a StickerView turns its showStickers
 * flag off only while drawing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.zalsaro.beauty.camera.snap.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws a view into a picture and writes pictures under Pictures/. */
public class ImageSaver {
    /**
     * The view drawn with its longer side at longSide pixels. A StickerView is drawn without its
     * stickers, which the caller lays over the picture from the view's sticker layer.
     */
    public static Bitmap captureView(View view, int longSide) {
        // Worked case: a 1080×1920 view with longSide 3000 gives scale 1.5625 and a 1688×3000
        // bitmap (1687.5 rounds up).
        float scale = (float) longSide / Math.max(view.getWidth(), view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.round(view.getWidth() * scale), Math.round(view.getHeight() * scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        if (view instanceof StickerView) {
            StickerView stickerView = (StickerView) view;
            stickerView.showStickers = false;
            view.draw(canvas);
            // Turned back on right after drawing, so the on-screen view keeps showing its
            // stickers.
            stickerView.showStickers = true;
        } else {
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Writes the picture as a JPEG file in the public Pictures folder (before Android 10) or the
     * app's own Pictures folder; null when it cannot be written.
     */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        File dir = Build.VERSION.SDK_INT < 29
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) return null;
        File file = new File(dir, "collage_" + System.currentTimeMillis() + ".jpg");
        // The result of mkdirs is not checked, so a folder that cannot be made surfaces as an
        // IOException when the stream opens, giving null.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 95; a false from compress also gives null.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
