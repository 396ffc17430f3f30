/*
 * An immutable pair of a text sticker's text and colour, passed between the text editor and the
 * sticker.
 */
package unnamed;

/** What a text sticker shows: its text and its colour. */
public class StickerData {
    private final String text;
    private final int color;

    public StickerData(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
