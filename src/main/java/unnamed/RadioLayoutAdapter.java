/*
 * Lists six fixed width:height pairs as "w:h" labels. With boxes on, each item also gets an
 * outlined frame drawn to that shape. A pick hands the pair to the listener as an AspectRatio.
 * Positions index RATIOS directly, so its order is the order shown.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.beauty.camera.snap.R;

/** The aspect ratios offered for the collage; with boxes, each shows a frame of its shape. */
public class RadioLayoutAdapter extends ChoiceAdapter {
    public interface Listener {
        void applyAspectRatio(AspectRatio ratio);
    }

    private static final int[][] RATIOS = {{1, 1}, {4, 5}, {3, 4}, {9, 16}, {4, 3}, {16, 9}};
    private final boolean showBoxes;
    private Listener listener;

    public RadioLayoutAdapter(boolean showBoxes) {
        this.showBoxes = showBoxes;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    View create(ViewGroup parent) {
        return inflate(parent, R.layout.item_tool);
    }

    @Override
    void bind(View item, int position) {
        int[] r = RATIOS[position];
        ((TextView) item.findViewById(R.id.item_word)).setText(r[0] + ":" + r[1]);
        ImageView icon = item.findViewById(R.id.item_icon);
        icon.setVisibility(showBoxes ? View.VISIBLE : View.GONE);
        GradientDrawable box = new GradientDrawable();
        int side = ViewUtils.dpToPx(item.getContext(), 28);
        // The longer side gets the full 28 dp and the other is scaled by integer division: at
        // density 2 the side is 56, so 9:16 gives 56·9/16 = 31 by 56, and 4:3 gives 56 by 42.
        box.setSize(side * r[0] / Math.max(r[0], r[1]), side * r[1] / Math.max(r[0], r[1]));
        box.setStroke(ViewUtils.dpToPx(item.getContext(), 2), Color.WHITE);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setImageDrawable(box);
    }

    @Override
    void onPick(int position) {
        // The listener must be set before the first pick.
        listener.applyAspectRatio(new AspectRatio(RATIOS[position][0], RATIOS[position][1]));
    }

    @Override
    public int getItemCount() {
        return RATIOS.length;
    }
}
