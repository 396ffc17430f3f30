/*
 * Holds a copy of the given layouts and draws each as a square preview view built in code rather
 * than inflated. bind stores the layout in the view's tag and invalidates it, onDraw reads the tag
 * and paints every area, and a tap reports the layout with its position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.zalsaro.beauty.camera.snap.features.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/** The layouts offered for the photos, each drawn as a small preview of its areas. */
public class PuzzleListAdapter extends ChoiceAdapter {
    public interface Listener {
        void onPuzzleLayoutSelected(PuzzleLayout layout, int position);
    }

    private final List<PuzzleLayout> layouts = new ArrayList<>();
    private Listener listener;

    /** The second list is not used; the callers pass null. */
    public void setData(List<?> layouts, List<?> unused) {
        this.layouts.clear();
        // Each element is cast to PuzzleLayout, so any other type throws ClassCastException.
        for (Object layout : layouts) this.layouts.add((PuzzleLayout) layout);
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    View create(ViewGroup parent) {
        Context context = parent.getContext();
        int size = ViewUtils.dpToPx(context, 56);
        View preview = new View(context) {
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            final RectF rect = new RectF();

            @Override
            protected void onDraw(Canvas canvas) {
                PuzzleLayout layout = (PuzzleLayout) getTag();
                // Worked case at 168 px: padding 16, side 136, gap 4.2, so area (0, 0, 0.5, 1)
                // becomes 20.2, 20.2, 79.8, 147.8 after the padding offset.
                float gap = size / 40f, side = size - 2 * getPaddingLeft();
                paint.setColor(Color.LTGRAY);
                for (int i = 0; i < layout.getPieceCount(); i++) {
                    RectF area = layout.getArea(i);
                    // Each area shrinks by gap on all sides, so neighbouring areas show a 2×gap
                    // space between them.
                    rect.set(area.left * side + gap, area.top * side + gap, area.right * side - gap, area.bottom * side - gap);
                    rect.offset(getPaddingLeft(), getPaddingTop());
                    canvas.drawRect(rect, paint);
                }
            }
        };
        preview.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        preview.setPadding(size / 10, size / 10, size / 10, size / 10);
        return preview;
    }

    @Override
    void bind(View item, int position) {
        // The tag carries the layout to onDraw; invalidate forces a redraw since a recycled view
        // may still show another layout.
        item.setTag(layouts.get(position));
        item.invalidate();
    }

    @Override
    void onPick(int position) {
        // setListener must have been called before the first tap.
        listener.onPuzzleLayoutSelected(layouts.get(position), position);
    }

    @Override
    public int getItemCount() {
        return layouts.size();
    }
}
