/*
 * Shows the bitmap in a picture dialog whose OK button reads Save. Tapping it dismisses the
 * dialog, writes the bitmap through ImageSaver and passes the outcome on.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

import com.zalsaro.beauty.camera.snap.R;

import java.io.File;

/** The piece's picture with Save and Cancel; Save writes it and reports where. */
public class ShareDialog {
    public interface Listener {
        void onSaveResult(boolean saved, String path);
    }

    public static void show(Activity activity, Listener listener, Bitmap bitmap) {
        Dialog dialog = PieceEditDialog.pictureDialog(activity, bitmap, R.string.save);
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            dialog.dismiss();
            File file = ImageSaver.saveBitmap(activity, bitmap);
            // A null file means the write failed, which is reported as false with a null path.
            listener.onSaveResult(file != null, file == null ? null : file.getAbsolutePath());
        });
        dialog.show();
    }
}
