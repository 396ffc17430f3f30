/*
 * Builds sticker asset paths from a page number: every page has the same three file names under a
 * page prefix, and the numbered getters fix pages 0 to 12.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/** The asset paths of the stickers on each page of the sticker panel. */
public class FilterProvider {
    static List<String> getStickerSet(int page) {
        // For page 3 the list is stickers/p3_circle.png, stickers/p3_square.png and
        // stickers/p3_triangle.png; no page number is rejected.
        String start = "stickers/p" + page + "_";
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove paths.
        return Arrays.asList(start + "circle.png", start + "square.png", start + "triangle.png");
    }

    public static List<String> getStickerSet0() {
        // Each numbered getter just forwards its own page to getStickerSet.
        return getStickerSet(0);
    }

    public static List<String> getStickerSet1() {
        return getStickerSet(1);
    }

    public static List<String> getStickerSet2() {
        return getStickerSet(2);
    }

    public static List<String> getStickerSet3() {
        return getStickerSet(3);
    }

    public static List<String> getStickerSet4() {
        return getStickerSet(4);
    }

    public static List<String> getStickerSet5() {
        return getStickerSet(5);
    }

    public static List<String> getStickerSet6() {
        return getStickerSet(6);
    }

    public static List<String> getStickerSet7() {
        return getStickerSet(7);
    }

    public static List<String> getStickerSet8() {
        return getStickerSet(8);
    }

    public static List<String> getStickerSet9() {
        return getStickerSet(9);
    }

    public static List<String> getStickerSet10() {
        return getStickerSet(10);
    }

    public static List<String> getStickerSet11() {
        return getStickerSet(11);
    }

    public static List<String> getStickerSet12() {
        return getStickerSet(12);
    }
}
