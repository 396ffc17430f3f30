/*
 * Stores a collage's geometry as fractional rectangles and edits it by moving whole dividing
 * lines. The constructor and Info each copy the rects, so the lists passed in are not shared.
 * moveLine changes the stored rects in place, and PuzzleView reads them through getArea and the
 * public list to rebuild its piece rectangles and draw the lines. padding and radian are only
 * stored here.
 */
package com.zalsaro.beauty.camera.snap.features.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas of a collage, each a straight-edged part of the whole rectangle, kept as fractions
 * (0 to 1) of its width and height in piece order, with the padding and corner radian of the pieces.
 */
public class PuzzleLayout {
    /**
     * Index i is the area of piece i. For example, a left half is (0, 0, 0.5, 1).
     */
    public final List<RectF> areas = new ArrayList<>();
    public float padding, radian;

    public PuzzleLayout(List<RectF> areas) {
        for (RectF area : areas) this.areas.add(new RectF(area));
    }

    public int getPieceCount() {
        return areas.size();
    }

    /** The area of piece i, as fractions of the whole rectangle. */
    public RectF getArea(int i) {
        return areas.get(i);
    }

    /** A description from which LayoutFactory rebuilds an equal layout. */
    public Info generateInfo() {
        return new Info(areas, padding, radian);
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setRadian(float radian) {
        this.radian = radian;
    }

    /** Side s (0 left, 1 top, 2 right, 3 bottom) of r. */
    public static float side(RectF r, int s) {
        return s == 0 ? r.left : s == 1 ? r.top : s == 2 ? r.right : r.bottom;
    }

    private static boolean on(float v, float line) {
        // A tolerance instead of ==, because after moves the sides of neighbouring areas are
        // floats that may differ in the last bits.
        return Math.abs(v - line) < 1e-4f;
    }

    /**
     * Moves side s of area i, and with it the whole straight line that side lies on (every area with
     * a side on it, joined end to end), to the fraction to; it stops where an area beside the line
     * would get narrower than a tenth of the whole.
     */
    public void moveLine(int i, int s, float to) {
        // s % 2 picks the axis. For s 0 or 2 the line is vertical and lo, hi are the left and
        // right sides (0, 2); for s 1 or 3 it is horizontal and they are top and bottom (1, 3).
        int lo = s % 2, hi = lo + 2;
        RectF a = areas.get(i);
        // from and till are the extent of the line along its own direction. For a vertical line
        // these are the top and bottom of area i; for a horizontal one, its left and right. min
        // and max bound the new position.
        float line = side(a, s), from = side(a, 1 - lo), till = side(a, 3 - lo), min = 0, max = 1;
        List<RectF> along = new ArrayList<>();
        // Repeats until a pass adds nothing. Each added area can widen from and till, which can
        // bring in further areas joined end to end along the same line.
        for (boolean grew = true; grew; ) {
            grew = false;
            for (RectF b : areas) {
                if (!along.contains(b) && (on(side(b, lo), line) || on(side(b, hi), line))
                        && side(b, 1 - lo) <= till + 1e-4f && side(b, 3 - lo) >= from - 1e-4f) {
                    along.add(b);
                    from = Math.min(from, side(b, 1 - lo));
                    till = Math.max(till, side(b, 3 - lo));
                    grew = true;
                }
            }
        }
        for (RectF b : along) {
            if (on(side(b, hi), line)) min = Math.max(min, side(b, lo) + 0.1f);
            else max = Math.min(max, side(b, hi) - 0.1f);
        }
        // Clamps into [min, max]. In the example, a request of 0.95 becomes 0.9. If min exceeds
        // max, min wins.
        to = Math.max(min, Math.min(max, to));
        for (RectF b : along) {
            // An area before the line has its right or bottom moved, and an area after it has its
            // left or top moved. Both sides stay equal, so the areas still meet.
            boolean right = on(side(b, hi), line);
            if (lo == 0) {
                if (right) b.right = to; else b.left = to;
            } else {
                if (right) b.bottom = to; else b.top = to;
            }
        }
    }

    /**
     * A detached snapshot of areas, padding and radian. Its rects are copies, so later moveLine
     * calls on the layout leave it unchanged.
     */
    public static class Info {
        public final List<RectF> areas = new ArrayList<>();
        public final float padding, radian;

        public Info(List<RectF> areas, float padding, float radian) {
            for (RectF area : areas) this.areas.add(new RectF(area));
            this.padding = padding;
            this.radian = radian;
        }
    }
}
