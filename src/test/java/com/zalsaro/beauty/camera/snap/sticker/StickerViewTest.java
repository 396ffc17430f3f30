/*
 * Tests sticker handling in PuzzleView, reusing the render, tap and drag helpers from
 * PuzzleViewTest. Each test gets a fresh 300 x 300 view whose pieces ignore touch, so every tap
 * reaches the stickers. Five icons are wired to remove, scale, flip, edit and align events, and a
 * listener logs removals and text clicks into got in order. Squares are 100 x 100 colour drawables
 * placed at 100 to 200 on both axes.
 */
package com.zalsaro.beauty.camera.snap.sticker;

import static android.graphics.Color.*;
import static com.zalsaro.beauty.camera.snap.features.puzzle.PuzzleViewTest.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;

import com.zalsaro.beauty.camera.snap.features.puzzle.PuzzleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AlignIconEvent;
import unnamed.DrawableSticker;
import unnamed.EditIconEvent;
import unnamed.FlipIconEvent;
import unnamed.RemoveIconEvent;
import unnamed.ScaleIconEvent;
import unnamed.Sticker;
import unnamed.StickerData;
import unnamed.StickerIcon;
import unnamed.StickerIconEvent;
import unnamed.TextSticker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    final List<String> got = new ArrayList<>();
    final PuzzleView v = new PuzzleView(RuntimeEnvironment.getApplication(), null);

    /**
     * The tests tap each icon at the sticker corner whose index equals its gravity: 0 removes, 1
     * flips, 2 aligns and 3 scales.
     */
    static StickerIcon icon(int gravity, StickerIconEvent event) {
        StickerIcon icon = new StickerIcon(new ColorDrawable(GRAY), gravity, "");
        icon.setIconEvent(event);
        return icon;
    }

    static Sticker square(int color) {
        ColorDrawable d = new ColorDrawable(color);
        d.setBounds(0, 0, 100, 100);
        return new DrawableSticker(d);
    }

    /** A 300 x 300 view whose pieces take no touch. */
    public StickerViewTest() {
        v.measure(300, 300);
        v.layout(0, 0, 300, 300);
        v.setInteractive(false);
        v.setTouchEnable(false);
        v.setStickerEnabled(true);
        // Flip and edit share gravity 1, and a text sticker gets the edit action there.
        v.setIcons(Arrays.asList(icon(0, new RemoveIconEvent()), icon(3, new ScaleIconEvent()),
                icon(1, new FlipIconEvent()), icon(1, new EditIconEvent()), icon(2, new AlignIconEvent())));
        v.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerRemoved(Sticker sticker) {
                got.add("removed");
            }

            @Override
            public void onTextStickerClicked(Sticker sticker) {
                got.add("text");
            }
        });
    }

    @Test
    public void stickersDrawInOrderAndTheLayerHoldsOnlyThem() {
        Sticker red = square(RED), blue = square(BLUE);
        v.addSticker(red);
        v.addSticker(blue);
        v.setHandlingSticker(null);
        // Blue was added last, so it draws over red at the shared centre.
        assertEquals(BLUE, render(v).getPixel(150, 150));
        v.showStickers = false;
        // Turning showStickers off hides every sticker, so the white background shows.
        assertEquals(WHITE, render(v).getPixel(150, 150));

        v.getStickers().remove(blue);
        red.setAlpha(128);
        Bitmap layer = v.getStickerLayer();
        // The layer holds only stickers on a transparent bitmap. getPixel returns unpremultiplied
        // colour, so half-alpha red reads alpha 128 with red 255, and (20, 20), outside any
        // sticker, reads 0.
        assertEquals(128, alpha(layer.getPixel(150, 150)), 2);
        assertEquals(255, red(layer.getPixel(150, 150)), 2);
        assertEquals(0, layer.getPixel(20, 20));
    }

    float[] at(int corner) {
        // corners() holds x, y pairs, so corner c sits at entries 2c and 2c + 1.
        float[] p = v.getCurrentSticker().corners();
        return new float[]{p[2 * corner], p[2 * corner + 1]};
    }

    @Test
    public void touchAndIconsActOnTheCurrentSticker() {
        Sticker s = square(RED);
        v.addSticker(s); // 100-200 both ways
        v.setHandlingSticker(null);
        tap(v, 150, 150);
        assertSame(s, v.getCurrentSticker());
        drag(v, 150, 150, 170, 150);
        // The 20 px drag moves corner 0 from x 100 to 120.
        assertEquals(120, at(0)[0], 1e-3);
        tap(v, 120, 200); // align
        assertEquals(100, at(0)[0], 1e-3);
        tap(v, 200, 100); // flip: the left edge goes right
        assertEquals(200, at(0)[0], 1e-3);

        Matrix m = new Matrix(s.matrix);
        // Taking the centre (150, 150), the drag runs from offset (-50, 50) to (100, -100). That
        // doubles the 100 side to 200 and turns the sticker by 180 degrees.
        drag(v, at(3)[0], at(3)[1], 250, 50); // from the corner at (100, 200) past the centre, twice as far
        assertEquals(200, Math.hypot(at(1)[0] - at(0)[0], at(1)[1] - at(0)[1]), 0.1);
        assertEquals(50, at(0)[0], 0.1); // turned half round: (200, 100) went to (50, 250)
        assertEquals(250, at(0)[1], 0.1);
        assertNotEquals(m, s.matrix);

        // Corner 0 carries the remove icon, which clears the current sticker and reports once.
        tap(v, at(0)[0], at(0)[1]); // remove
        assertTrue(v.getStickers().isEmpty());
        assertNull(v.getCurrentSticker());
        assertEquals(Arrays.asList("removed"), got);
    }

    @Test
    public void textStickerTapEditAndCancel() {
        TextSticker t = new TextSticker(RuntimeEnvironment.getApplication(), new StickerData("Hi", BLACK));
        v.addSticker(square(RED));
        v.addSticker(t);
        float[] p = t.corners();
        // The centre lies midway between corners 0 and 3. Both taps report a text click, one from
        // the body and one from the corner 1 icon.
        tap(v, (p[0] + p[6]) / 2, (p[1] + p[7]) / 2);
        tap(v, p[2], p[3]); // the edit icon, where the flip icon shows on other stickers
        assertEquals(Arrays.asList("text", "text"), got);

        Matrix m = new Matrix(t.matrix);
        v.setHandlingSticker(null);
        // Clearing the handling sticker keeps it as the last one, and cancelStickerEdit makes it
        // current again with its matrix unchanged.
        assertSame(t, v.getLastHandlingSticker());
        v.cancelStickerEdit();
        assertSame(t, v.getCurrentSticker());
        assertEquals(m, t.matrix);
    }
}
