/*
 * Shows a fixed list of editing tools held in three parallel arrays, modes, icons and words, which
 * must keep the same length and order. The package-private constructor copies each array from the
 * same start index, so dropping a prefix drops the same tools from all three. A tap passes the
 * tool's mode to the consumer.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalsaro.beauty.camera.snap.R;

import java.util.Arrays;
import java.util.function.Consumer;

/** The collage tools, icon and word each; a tap hands the tool's mode on. */
public class ToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Listener {
        void onEditModeSet(EditMode mode);
    }

    private final EditMode[] modes;
    private final int[] icons, words;
    private final Consumer<EditMode> onTap;

    /** With collage false, the tools that only a collage has (layout, border, ratio) are left out. */
    public ToolsAdapter(Listener listener, boolean collage) {
        // Starting at 3 skips LAYOUT, BORDER and RATIO, so a non-collage list begins with STICKER
        // and has four tools. A new tool needs an entry at the same index in all three arrays.
        this(new EditMode[]{EditMode.LAYOUT, EditMode.BORDER, EditMode.RATIO, EditMode.STICKER, EditMode.TEXT,
                        EditMode.FILTER, EditMode.BACKGROUND},
                new int[]{R.drawable.ic_tool_layout, R.drawable.ic_tool_border, R.drawable.ic_tool_ratio,
                        R.drawable.ic_tool_sticker, R.drawable.ic_tool_text, R.drawable.ic_tool_filter,
                        R.drawable.ic_tool_background},
                new int[]{R.string.tool_layout, R.string.tool_border, R.string.tool_ratio, R.string.tool_sticker,
                        R.string.tool_text, R.string.tool_filter, R.string.tool_background},
                collage ? 0 : 3, listener::onEditModeSet);
    }

    ToolsAdapter(EditMode[] modes, int[] icons, int[] words, int from, Consumer<EditMode> onTap) {
        this.modes = Arrays.copyOfRange(modes, from, modes.length);
        this.icons = Arrays.copyOfRange(icons, from, icons.length);
        this.words = Arrays.copyOfRange(words, from, words.length);
        this.onTap = onTap;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ChoiceAdapter.holder(ChoiceAdapter.inflate(parent, R.layout.item_tool));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView.findViewById(R.id.item_icon)).setImageResource(icons[position]);
        ((TextView) holder.itemView.findViewById(R.id.item_word)).setText(words[position]);
        // The mode is looked up at tap time from the holder's current position, so a rebound
        // holder reports the tool it now shows.
        holder.itemView.setOnClickListener(v -> onTap.accept(modes[holder.getAdapterPosition()]));
    }

    @Override
    public int getItemCount() {
        return modes.length;
    }
}
