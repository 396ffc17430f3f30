/*
 * Shared base for the option lists: subclasses supply bind, onPick, the item count and optionally
 * create, while this class makes holders, tracks one selected position and recolours the selected
 * item. A tap records the tapped position, rebinds every item so only it is marked, then calls
 * onPick.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalsaro.beauty.camera.snap.R;

/** A list of choices that marks the chosen one; position -1 marks none. */
abstract class ChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * -1 matches no adapter position, so nothing is marked until a tap or a setSelectedPosition
     * call.
     */
    private int selected = -1;

    public void setSelectedPosition(int position) {
        selected = position;
        // Rebinds every item, so the old mark is cleared and the new one drawn.
        notifyDataSetChanged();
    }

    /** Shows choice position in the item view. */
    abstract void bind(View item, int position);

    /** Acts on a tapped choice. */
    abstract void onPick(int position);

    View create(ViewGroup parent) {
        return inflate(parent, R.layout.item_image);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return holder(create(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, position);
        mark(holder.itemView, position == selected);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time rather than captured from position, since items may have moved
            // since binding.
            int p = holder.getAdapterPosition();
            setSelectedPosition(p);
            onPick(p);
        });
    }

    static RecyclerView.ViewHolder holder(View item) {
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(item) {
        };
    }

    static View inflate(ViewGroup parent, int layout) {
        // attachToRoot is false because RecyclerView adds the item itself.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /** Marks a chosen item: its word in the accent colour, or else a frame of that colour. */
    static void mark(View item, boolean selected) {
        int accent = ContextCompat.getColor(item.getContext(), R.color.colorAccent);
        TextView word = item.findViewById(R.id.item_word);
        if (word != null) {
            word.setTextColor(selected ? accent : Color.WHITE);
        } else {
            item.setBackgroundColor(selected ? accent : Color.TRANSPARENT);
        }
    }
}
