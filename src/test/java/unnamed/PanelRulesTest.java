/*
 * Checks, under Robolectric with native graphics so bitmap pixels are real, the filter set from
 * BitmapUtils.split, the edge softening of BitmapUtils.blur, when RecyclerTabLayout moves its
 * indicator, and which angles OrientationListener passes on; each test builds its own input and
 * shares no state.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalsaro.beauty.camera.snap.features.sticker.adapter.RecyclerTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelRulesTest {
    /**
     * Reads the whole bitmap with stride equal to its width, so pixel (x, y) lands at index y *
     * width + x, the layout the tests index by.
     */
    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    @Test
    public void eachFilterGivesItsOwnPictureAndOriginalKeepsIt() {
        // Four different colours, so filters that alter colours differently give different pixel
        // arrays.
        Bitmap photo = Bitmap.createBitmap(new int[]{Color.rgb(200, 60, 30), Color.rgb(40, 120, 220),
                Color.rgb(90, 200, 90), Color.rgb(128, 128, 128)}, 2, 2, Bitmap.Config.ARGB_8888);
        List<Bitmap> all = BitmapUtils.split(photo);
        assertEquals(BitmapUtils.FILTER_NAMES.length, all.size());
        assertEquals("Original", BitmapUtils.FILTER_NAMES[0]);
        assertArrayEquals(pixels(photo), pixels(all.get(0)));
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            // Arrays.toString gives a value key, since int arrays compare by identity and
            // List.contains would never match two of them.
            String key = java.util.Arrays.toString(pixels(all.get(i)));
            assertFalse(BitmapUtils.FILTER_NAMES[i] + " repeats another filter", seen.contains(key));
            seen.add(key);
        }
    }

    @Test
    public void blurSmoothsAnEdgeAndKeepsFlatParts() {
        int w = 20;
        int[] p = new int[w * 4];
        // Columns 0 to 9 are black and 10 to 19 white, so each row's edge lies between indexes 9
        // and 10.
        for (int i = 0; i < p.length; i++) p[i] = i % w < w / 2 ? Color.BLACK : Color.WHITE;
        int[] out = pixels(BitmapUtils.blur(Bitmap.createBitmap(p, w, 4, Bitmap.Config.ARGB_8888), 3f));
        // out[9] and out[10] sit either side of the edge in the first row; each must move toward
        // grey yet stay on its own side of 128.
        int left = Color.red(out[w / 2 - 1]), right = Color.red(out[w / 2]);
        assertTrue(left > 40 && left < 128 && right > 128 && right < 215);
        // out[20] and out[39] are the ends of the second row, ten columns from the edge, where
        // colours must stay exact.
        assertEquals(Color.BLACK, out[w]);
        assertEquals(Color.WHITE, out[2 * w - 1]);
    }

    @Test
    public void tabIsMarkedOnlyPastThePositionThreshold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // Only the count of three matters, as the test calls the tab strip's scroll callbacks
        // itself instead of swiping.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View v, Object o) { return v == o; }
        });
        RecyclerTabLayout tabs = new RecyclerTabLayout(activity, null);
        TabAdapter adapter = new TabAdapter(pager, activity);
        tabs.setUpWithAdapter(adapter);
        tabs.setPositionThreshold(0.5f);
        // Dragging starts first; at threshold 0.5 an offset of 0.4 on page 0 keeps tab 0 and 0.6
        // marks tab 1.
        tabs.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        tabs.onPageScrolled(0, 0.4f, 0);
        assertEquals(0, adapter.getCurrentIndicatorPosition());
        tabs.onPageScrolled(0, 0.6f, 0);
        assertEquals(1, adapter.getCurrentIndicatorPosition());
        // Repeating 0.6 must not pass tab 1, and 0.4 must return to tab 0, so the mark follows the
        // offset both ways.
        tabs.onPageScrolled(0, 0.6f, 0);
        assertEquals(1, adapter.getCurrentIndicatorPosition());
        tabs.onPageScrolled(0, 0.4f, 0);
        assertEquals(0, adapter.getCurrentIndicatorPosition());
    }

    @Test
    public void orientationReportsTheSignedQuarterTurn() {
        List<Integer> angles = new ArrayList<>();
        OrientationListener listener = new OrientationListener(RuntimeEnvironment.getApplication());
        listener.setListener(angles::add);
        // Six readings give four reports in this order, so at least two readings are not passed
        // on.
        for (int o : new int[]{10, 30, 80, 350, 275, 180}) listener.onOrientationChanged(o);
        assertEquals(List.of(90, -90, -90, -90), angles);
    }
}
