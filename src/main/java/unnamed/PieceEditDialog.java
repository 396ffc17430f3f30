/*
 * show reuses pictureDialog, reveals its filter row and gives FilterThumbnailAdapter a wrapper
 * listener that previews filters in the dialog instead of passing them on. The latest filtered
 * bitmap is held in a one-element array that the OK button hands to the outer listener after
 * dismissing; Cancel only dismisses.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalsaro.beauty.camera.snap.R;

import java.util.Arrays;
import java.util.List;

/** The selected piece's photo with the filter list: a tap previews a filter, Done hands the result on. */
public class PieceEditDialog {
    public interface Listener {
        void onPuzzleBitmapSet(Bitmap bitmap);

        void applyFilter(String name);
    }

    public static void show(Activity activity, Listener listener, Bitmap bitmap, List<Bitmap> thumbnails) {
        Dialog dialog = pictureDialog(activity, bitmap, R.string.done);
        ImageView preview = dialog.findViewById(R.id.dialog_image);
        // A one-element array so the anonymous listener and the lambda can replace the value; if
        // no filter is tapped, OK hands back the original bitmap.
        Bitmap[] filtered = {bitmap};
        RecyclerView filters = dialog.findViewById(R.id.dialog_filters);
        filters.setVisibility(View.VISIBLE);
        filters.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filters.setAdapter(new FilterThumbnailAdapter(thumbnails, new Listener() {
            @Override
            public void onPuzzleBitmapSet(Bitmap b) {
                listener.onPuzzleBitmapSet(b);
            }

            @Override
            public void applyFilter(String name) {
                // Each filter starts from the original bitmap, so choosing Warm after Mono gives
                // plain Warm, not both stacked.
                filtered[0] = BitmapUtils.applyFilter(bitmap, name);
                preview.setImageBitmap(filtered[0]);
            }
        }, activity, Arrays.asList(BitmapUtils.FILTER_NAMES)));
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onPuzzleBitmapSet(filtered[0]);
        });
        dialog.show();
    }

    /** A dialog showing the picture, with Cancel and an OK button of the given word. */
    static Dialog pictureDialog(Activity activity, Bitmap bitmap, int okWord) {
        Dialog dialog = new Dialog(activity);
        // requestWindowFeature has to come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_picture);
        ((ImageView) dialog.findViewById(R.id.dialog_image)).setImageBitmap(bitmap);
        ((Button) dialog.findViewById(R.id.dialog_ok)).setText(okWord);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }
}
