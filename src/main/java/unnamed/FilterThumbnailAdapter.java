/*
 * Pairs thumbnails and names by index in a list, sizing each icon to 56 dp and reporting taps by
 * filter name rather than by position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.beauty.camera.snap.R;

import java.util.List;

/** The filters, each as the thumbnail it gives and its name; a tap applies the filter. */
public class FilterThumbnailAdapter extends ChoiceAdapter {
    private final List<Bitmap> thumbnails;
    private final PieceEditDialog.Listener listener;
    private final int size;
    private final List<String> names;

    public FilterThumbnailAdapter(List<Bitmap> thumbnails, PieceEditDialog.Listener listener, Context context, List<String> names) {
        this.thumbnails = thumbnails;
        this.listener = listener;
        this.size = ViewUtils.dpToPx(context, 56);
        this.names = names;
    }

    @Override
    View create(ViewGroup parent) {
        View item = inflate(parent, R.layout.item_tool);
        // Replaces the icon's layout params so every thumbnail shows at the same square size
        // whatever the bitmap's size.
        item.findViewById(R.id.item_icon).setLayoutParams(new android.widget.LinearLayout.LayoutParams(size, size));
        return item;
    }

    @Override
    void bind(View item, int position) {
        ((ImageView) item.findViewById(R.id.item_icon)).setImageBitmap(thumbnails.get(position));
        ((TextView) item.findViewById(R.id.item_word)).setText(names.get(position));
    }

    @Override
    void onPick(int position) {
        // The name, not the index, goes to applyFilter, so names must hold what
        // BitmapUtils.applyFilter recognises.
        listener.applyFilter(names.get(position));
    }

    @Override
    public int getItemCount() {
        // The shorter list sets the count, so a name without a thumbnail, or the reverse, is never
        // bound.
        return Math.min(thumbnails.size(), names.size());
    }
}
