/*
 * Lays the text out once, at 32 sp. The width comes from the widest line and the height from the
 * line count, each with a margin of a quarter of the text size on every side. Drawing then puts
 * each line on its own baseline.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;

/** A sticker showing the text of a StickerData in its colour, one line per line of the text. */
public class TextSticker extends Sticker {
    private final StickerData data;
    private final String[] lines;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight, margin;
    private final int width;

    public TextSticker(Context context, StickerData data) {
        this.data = data;
        // split drops trailing empty strings, so trailing line breaks add no lines; an empty text
        // still gives one empty line.
        lines = data.getText().split("\n");
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics()));
        lineHeight = paint.getFontSpacing();
        margin = paint.getTextSize() / 4;
        float w = 0;
        for (String line : lines) w = Math.max(w, paint.measureText(line));
        width = (int) Math.ceil(w + 2 * margin);
    }

    public StickerData getData() {
        return data;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return (int) Math.ceil(lines.length * lineHeight + 2 * margin);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        paint.setColor(data.getColor());
        // The colour's own alpha is scaled by the sticker's: 255 at sticker alpha 128 gives 128.
        paint.setAlpha(Color.alpha(data.getColor()) * getAlpha() / 255);
        for (int i = 0; i < lines.length; i++) {
            // Subtracting the negative ascent puts each line's baseline one ascent below its top.
            canvas.drawText(lines[i], margin, margin + i * lineHeight - paint.ascent(), paint);
        }
    }
}
