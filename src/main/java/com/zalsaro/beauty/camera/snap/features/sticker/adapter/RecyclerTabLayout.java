/*
 * Marks which tab matches a ViewPager's page and scrolls the strip to it. setUpWithAdapter must
 * run first, because it both shows the adapter and registers this view as the pager's listener.
 * The pager's callbacks then drive mark: onPageSelected whenever the page changes, and
 * onPageScrolled only while a finger drags. The marked position lives in the adapter, whose
 * binding is expected to draw it.
 */
package com.zalsaro.beauty.camera.snap.features.sticker.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tabs kept in step with a ViewPager. While a page is dragged, the next tab is marked
 * once the drag passes the position threshold (a share of the page's width).
 */
public class RecyclerTabLayout extends RecyclerView implements ViewPager.OnPageChangeListener {
    private Adapter<?> adapter;
    /**
     * The share of the page width a drag must pass before the neighbouring tab is marked.
     */
    private float positionThreshold = 0.6f;
    private int scrollState;

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }

    public void setUpWithAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
        adapter.getViewPager().addOnPageChangeListener(this);
        // Marks the pager's current page at once, without waiting for a page change.
        mark(adapter.getViewPager().getCurrentItem());
    }

    public void setPositionThreshold(float threshold) {
        positionThreshold = threshold;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Only a drag by hand; a settling page is marked by onPageSelected.
        if (scrollState != ViewPager.SCROLL_STATE_DRAGGING) return;
        int marked = adapter.getCurrentIndicatorPosition();
        // Example with threshold 0.6: at position 2 and offset 0.7 with tab 2 marked, tab 3 is
        // marked. Dragging back to offset 0.3 gives 1 - 0.3 = 0.7, so tab 2 is marked again.
        if (marked <= position && offset > positionThreshold) {
            mark(position + 1);
        } else if (marked > position && 1 - offset > positionThreshold) {
            mark(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mark(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    private void mark(int position) {
        // Skips the full rebind and scroll when the tab is already marked.
        if (adapter.getCurrentIndicatorPosition() == position) return;
        adapter.setCurrentIndicatorPosition(position);
        // Rebinds every tab, so both the old and the new marked tab redraw.
        adapter.notifyDataSetChanged();
        scrollToPosition(position);
    }

    /** The tabs' adapter: one tab per page of its ViewPager, the current one marked. */
    public abstract static class Adapter<T extends ViewHolder> extends RecyclerView.Adapter<T> {
        protected final ViewPager viewPager;
        /**
         * -1 means no tab is marked, so the first mark always applies.
         */
        private int indicatorPosition = -1;

        public Adapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public int getCurrentIndicatorPosition() {
            return indicatorPosition;
        }

        public void setCurrentIndicatorPosition(int position) {
            indicatorPosition = position;
        }
    }
}
