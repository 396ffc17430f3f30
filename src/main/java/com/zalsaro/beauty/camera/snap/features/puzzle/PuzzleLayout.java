package com.zalsaro.beauty.camera.snap.features.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas of a collage, each a straight-edged part of the whole rectangle, kept as fractions
 * (0 to 1) of its width and height in piece order, with the padding and corner radian of the pieces.
 */
public class PuzzleLayout {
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
