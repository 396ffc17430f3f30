/*
 * Builds a new PuzzleLayout from the info's areas and copies its padding and radian onto it before
 * returning.
 */
package unnamed;

import com.zalsaro.beauty.camera.snap.features.puzzle.PuzzleLayout;

/** Rebuilds a layout from the description that PuzzleLayout.generateInfo() gives. */
public class LayoutFactory {
    public static PuzzleLayout createLayout(PuzzleLayout.Info info) {
        PuzzleLayout layout = new PuzzleLayout(info.areas);
        layout.setPadding(info.padding);
        layout.setRadian(info.radian);
        return layout;
    }
}
