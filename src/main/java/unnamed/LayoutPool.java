/*
 * Enumerates row layouts of 1 to 3 rows and their column twins, skipping any whose areas an
 * earlier layout already holds.
 */
package unnamed;

import android.graphics.RectF;

import com.zalsaro.beauty.camera.snap.features.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/** The layouts offered for a number of photos. */
public class LayoutPool {
    /**
     * New layouts of n pieces: one to three rows of equal height with the photos spread evenly over
     * them (the extra ones in the first rows, or in the last), then the same turned into columns;
     * each shape once, the rows nearest a square grid first.
     */
    public static List<PuzzleLayout> getLayouts(int n) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        // For n 5, sqrt is about 2.24, so first is 2 and rows are tried in the order 2, 3, 1.
        int first = Math.min(3, Math.round((float) Math.sqrt(n)));
        for (int turned = 0; turned < 2; turned++) {
            for (int k = 0; k < 3; k++) {
                int rows = (first - 1 + k) % 3 + 1;
                // last flips which rows take the extra photos; row counts above n are skipped.
                for (int last = 0; last < 2 && rows <= n; last++) {
                    List<RectF> areas = new ArrayList<>();
                    for (int j = 0; j < rows; j++) {
                        // For 5 photos in 2 rows: last 0 gives counts 3 then 2, last 1 gives 2
                        // then 3; with one row both give 5, and the second is dropped as a
                        // duplicate.
                        int count = n / rows + ((last == 0 ? j : rows - 1 - j) < n % rows ? 1 : 0);
                        for (int i = 0; i < count; i++) {
                            float l = (float) i / count, r = (float) (i + 1) / count;
                            float t = (float) j / rows, b = (float) (j + 1) / rows;
                            // Turned layouts swap the x and y ranges, making rows into columns.
                            areas.add(turned == 0 ? new RectF(l, t, r, b) : new RectF(t, l, b, r));
                        }
                    }
                    if (layouts.stream().noneMatch(o -> o.areas.containsAll(areas))) {
                        layouts.add(new PuzzleLayout(areas));
                    }
                }
            }
        }
        return layouts;
    }
}
