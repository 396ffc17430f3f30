/*
 * Drives PuzzleView under Robolectric with native graphics, so drawing yields real pixels that the
 * tests read back. The helpers build a laid-out two-piece view, render it to a bitmap, and build
 * one- and two-finger MotionEvents that go in through dispatchTouchEvent as device input would.
 * The sticker tests reuse the public static helpers. The tests cover the layout pool's geometry,
 * padding and corner rounding, layout replacement, line dragging, the selection listeners, the
 * interactive and touch switches, and flipping, rotating and replacing the bitmap of one piece.
 */
package com.zalsaro.beauty.camera.snap.features.puzzle;

import static android.graphics.Color.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.LayoutFactory;
import unnamed.LayoutPool;
import unnamed.PuzzlePiece;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleViewTest {
    /**
     * A solid 100 x 100 bitmap, so any pixel read from a piece shows which bitmap it draws.
     */
    static Bitmap bmp(int color) {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * The view must already be measured and laid out, or width or height is zero and createBitmap
     * throws.
     */
    public static Bitmap render(View v) {
        Bitmap out = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(out));
        return out;
    }

    /**
     * The action codes are MotionEvent constants: 0 is ACTION_DOWN, 1 ACTION_UP and 2 ACTION_MOVE.
     * Down and event times are both 0.
     */
    public static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * One move goes straight to the end point, so tap, which passes one point twice, moves zero
     * distance.
     */
    public static void drag(View v, float x, float y, float x2, float y2) {
        touch(v, 0, x, y);
        touch(v, 2, x2, y2);
        touch(v, 1, x2, y2);
    }

    public static void tap(View v, float x, float y) {
        drag(v, x, y, x, y);
    }

    /** Two fingers on (75, 100), d from it either side. */
    static void two(View v, int action, float d) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            // With d = 20 the fingers sit at x 55 and 95, and with d = 40 at 35 and 115.
            pc[i].x = 75 + (2 * i - 1) * d;
            pc[i].y = 100;
        }
        // After the two pointers, the arguments set meta state, button state, precisions of 1,
        // device, edge flags, source and flags.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * 261 is ACTION_POINTER_DOWN and 262 ACTION_POINTER_UP for pointer index 1. The span grows
     * from 40 to 80 around x 75, inside the left piece, so the pinch doubles that piece's scale.
     */
    static void pinch(View v) {
        touch(v, 0, 55, 100);
        two(v, 261, 20); // second finger down
        two(v, 2, 40);
        two(v, 262, 40);
        touch(v, 1, 35, 100);
    }

    /** 300 x 200, two columns (red, blue), padding 10, radian 40: pieces at x 10-145 and 155-290, y 10-190. */
    static PuzzleView view() {
        PuzzleView v = new PuzzleView(RuntimeEnvironment.getApplication(), null);
        // Raw ints read as UNSPECIFIED MeasureSpecs; layout fixes the 300 x 200 bounds that render
        // uses.
        v.measure(300, 200);
        v.layout(0, 0, 300, 200);
        v.setPuzzleLayout(LayoutPool.getLayouts(2).get(0));
        // Bitmaps go to pieces by list index: red to piece 0, blue to piece 1.
        v.setPieceBitmaps(Arrays.asList(bmp(RED), bmp(BLUE)));
        v.setPiecePadding(10);
        v.setPieceRadian(40);
        return v;
    }

    @Test
    public void layoutsTileTheRectangleAndRebuildFromInfo() {
        // Every layout for 1 to 9 pieces must tile the unit square. RectF.intersects is strict, so
        // areas that only share an edge pass the overlap check.
        for (int n = 1; n <= 9; n++) {
            List<PuzzleLayout> layouts = LayoutPool.getLayouts(n);
            assertTrue(n < 3 || layouts.size() >= 4);
            for (PuzzleLayout l : layouts) {
                assertEquals(n, l.getPieceCount());
                float sum = 0;
                for (int i = 0; i < n; i++) {
                    RectF a = l.getArea(i);
                    sum += a.width() * a.height();
                    assertTrue(new RectF(0, 0, 1, 1).contains(a));
                    for (int j = 0; j < i; j++) assertFalse(RectF.intersects(a, l.getArea(j)));
                }
                // With no overlaps, a total of 1 within 1e-4 means no gaps either.
                assertEquals(1, sum, 1e-4);
                // generateInfo and createLayout must round-trip to the same area list.
                assertEquals(l.areas, LayoutFactory.createLayout(l.generateInfo()).areas);
            }
        }
    }

    @Test
    public void paddingRadianReplaceKeepsOrderAndLineStops() {
        PuzzleView v = view();
        Bitmap out = render(v);
        assertEquals(WHITE, out.getPixel(5, 100));
        assertEquals(RED, out.getPixel(15, 100));
        // Taking the arc of radius 40 from the corner at (10, 10), its centre is (50, 50). (13,
        // 13) is about 52 from that centre, so it falls outside, and (30, 30) is about 28 away, so
        // it falls inside.
        assertEquals(WHITE, out.getPixel(13, 13));
        assertEquals(RED, out.getPixel(30, 30));
        assertEquals(WHITE, out.getPixel(150, 100));
        assertEquals(BLUE, out.getPixel(160, 100));

        // Replacing the layout keeps the pieces in order: red takes the top row and blue the
        // bottom, with the gap now around y 100.
        v.replacePuzzleLayout(LayoutPool.getLayouts(2).get(1)); // two rows
        out = render(v);
        assertEquals(RED, out.getPixel(150, 50));
        assertEquals(WHITE, out.getPixel(150, 100));
        assertEquals(BLUE, out.getPixel(150, 150));

        tap(v, 150, 50);
        // Inner edges get half the padding, so the top piece ends at y 95. Dragged to y 400, the
        // shared line stops at 0.9, and the bottom piece keeps a blue strip at y 185.
        drag(v, 150, 95, 150, 400); // the bar on the top piece's lower edge
        assertEquals(0.9f, v.getPuzzleLayout().getArea(0).bottom, 1e-4);
        assertEquals(0.9f, v.getPuzzleLayout().getArea(1).top, 1e-4);
        assertEquals(BLUE, render(v).getPixel(150, 185));
    }

    @Test
    public void tapsSelectAndUnselectUnderTheSwitches() {
        PuzzleView v = view();
        List<Object> got = new ArrayList<>();
        v.setOnPieceSelectedListener((piece, pos) -> got.add(pos));
        v.setOnPieceUnSelectedListener(() -> got.add("un"));
        // The expected events in order: selecting the right piece, tapping it again to unselect,
        // selecting the left piece, and a padding tap that unselects.
        tap(v, 200, 100);
        assertSame(v.getPuzzlePieces().get(1), v.getHandlingPiece());
        tap(v, 200, 100);
        tap(v, 50, 100);
        tap(v, 50, 195); // in the padding
        assertEquals(Arrays.asList(1, "un", 0, "un"), got);

        // With interactive off, a tap selects nothing and fires no listener.
        v.setInteractive(false);
        tap(v, 50, 100);
        assertNull(v.getHandlingPiece());
        assertEquals(4, got.size());

        PuzzlePiece p = v.getPuzzlePieces().get(0);
        Matrix m = new Matrix(p.matrix);
        // With touch off, neither a drag nor a pinch changes the matrix.
        v.setTouchEnable(false);
        drag(v, 50, 100, 150, 100);
        pinch(v);
        assertEquals(m, p.matrix);
        v.setTouchEnable(true);
        drag(v, 50, 100, 150, 100);
        assertNotEquals(0, p.gap()[3], 1); // panned out of its area
        // Once 400 ms of main-looper work has run, gap() reads 1, 0 and 0 at indices 0, 3 and 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertArrayEquals(new float[]{1, 0, 0}, new float[]{p.gap()[0], p.gap()[3], p.gap()[4]}, 1e-3f);
        pinch(v);
        // mapRadius(1) measures scale, so the 40-to-80 span doubles it compared with the start.
        assertEquals(2 * m.mapRadius(1), p.matrix.mapRadius(1), 1e-3);
    }

    /**
     * Maps the bitmap origin through the piece matrix, relative to the piece centre. The signs
     * show the quadrant of the image's top-left corner.
     */
    static float[] topLeft(PuzzlePiece p) {
        float[] c = {0, 0};
        p.matrix.mapPoints(c);
        return new float[]{c[0] - p.rect.centerX(), c[1] - p.rect.centerY()};
    }

    @Test
    public void rotateFlipAndReplaceChangeOnlyTheSelectedPiece() {
        PuzzleView v = view();
        PuzzlePiece p0 = v.getPuzzlePieces().get(0), p1 = v.getPuzzlePieces().get(1);
        Matrix m0 = new Matrix(p0.matrix);
        tap(v, 200, 100);
        v.flipHorizontal();
        // A horizontal flip moves the origin right of centre and a vertical flip moves it below.
        // rotate(90), with y pointing down, takes (+x, +y) to (-y, +x), so the origin ends left of
        // and below the centre.
        assertTrue(topLeft(p1)[0] > 0 && topLeft(p1)[1] < 0);
        v.flipVertical();
        assertTrue(topLeft(p1)[0] > 0 && topLeft(p1)[1] > 0);
        v.rotate(90);
        assertTrue(topLeft(p1)[0] < 0 && topLeft(p1)[1] > 0);
        assertEquals(m0, p0.matrix);

        Bitmap green = bmp(GREEN);
        // The new bitmap replaces only the selected piece's drawable, and a later null leaves it
        // in place.
        v.setSourceBitmap(green, "");
        v.setSourceBitmap(null, "");
        assertSame(green, ((BitmapDrawable) p1.getDrawable()).getBitmap());
        assertEquals(RED, ((BitmapDrawable) p0.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
