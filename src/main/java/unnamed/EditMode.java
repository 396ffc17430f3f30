/*
 * One shared set of values names both the editor's modes and the piece tools that PieceAdapter
 * offers.
 */
package unnamed;

/** The editor's modes and tools; SPARE_10 to SPARE_18 are unused. */
public enum EditMode {
    NONE, LAYOUT, BORDER, RATIO, FILTER, STICKER, SHARE, TEXT, BACKGROUND, PIECE,
    SPARE_10, SPARE_11, SPARE_12, SPARE_13, SPARE_14, SPARE_15, SPARE_16, SPARE_17, SPARE_18,
    ROTATE, H_FLIP, V_FLIP, REPLACE
}
