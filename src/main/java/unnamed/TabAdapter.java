/*
 * Mirrors the sticker pager as a strip of tabs. The count comes from the pager's adapter, so that
 * adapter must be set first. Each tab decodes the first asset of its sticker set, which must not
 * be empty.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalsaro.beauty.camera.snap.R;
import com.zalsaro.beauty.camera.snap.features.sticker.adapter.RecyclerTabLayout;

/** One tab per sticker page, showing the page's first sticker; a tap turns to that page. */
public class TabAdapter extends RecyclerTabLayout.Adapter<RecyclerView.ViewHolder> {
    private final Context context;

    public TabAdapter(ViewPager viewPager, Context context) {
        super(viewPager);
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView tab = (ImageView) ChoiceAdapter.inflate(parent, R.layout.item_image);
        tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return ChoiceAdapter.holder(tab);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(StickerAdapter.decode(context, FilterProvider.getStickerSet(position).get(0)));
        // Only the tab at the indicator position is marked and every other is unmarked, which
        // matters because holders are reused.
        ChoiceAdapter.mark(holder.itemView, position == getCurrentIndicatorPosition());
        // Reads the position at tap time, so a recycled holder turns to the page it now shows.
        holder.itemView.setOnClickListener(v -> viewPager.setCurrentItem(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return viewPager.getAdapter().getCount();
    }
}
