/*
 * Backs a grid of asset images. Each bind decodes its asset afresh, and each tap decodes it again,
 * so the listener gets a bitmap of its own rather than the one on screen. Items are square, a
 * quarter of the given screen width.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** One page of stickers from the assets, four to a row; a tap hands the sticker's picture on. */
public class StickerAdapter extends ChoiceAdapter {
    public interface Listener {
        void onImageSelected(Bitmap bitmap);
    }

    private final Context context;
    private final List<String> paths;
    private final int itemSize;
    private final Listener listener;

    public StickerAdapter(Context context, List<String> assetPaths, int screenWidth, Listener listener) {
        this.context = context;
        this.paths = assetPaths;
        this.itemSize = screenWidth / 4;
        this.listener = listener;
    }

    static Bitmap decode(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            // Null comes back both when the asset can't be opened and when BitmapFactory can't
            // decode it, so the image views and the listener may receive null.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    View create(ViewGroup parent) {
        View item = super.create(parent);
        item.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        // An eighth of the side on every edge: at 1080 pixels wide the item is 270 and the padding
        // 33.
        item.setPadding(itemSize / 8, itemSize / 8, itemSize / 8, itemSize / 8);
        ((ImageView) item).setScaleType(ImageView.ScaleType.FIT_CENTER);
        return item;
    }

    @Override
    void bind(View item, int position) {
        ((ImageView) item).setImageBitmap(decode(context, paths.get(position)));
    }

    @Override
    void onPick(int position) {
        listener.onImageSelected(decode(context, paths.get(position)));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
