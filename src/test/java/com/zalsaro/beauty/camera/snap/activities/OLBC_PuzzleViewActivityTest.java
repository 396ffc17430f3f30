/*
 * Robolectric tests that open the collage editor on generated single-colour photos and drive it
 * through its tools with clicks, slider changes and synthetic touches. They read results from the
 * PuzzleView's pieces and stickers, rendered pixels, dialogs and started intents. The helpers
 * share the activity and view fields that open sets, and they advance the main looper themselves,
 * so a test can chain steps directly. until is the one place that waits for work done off the main
 * thread. Each photo is one colour, so a piece's centre pixel tells which photo it holds.
 */
package com.zalsaro.beauty.camera.snap.activities;

import static android.graphics.Color.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.zalsaro.beauty.camera.snap.R;
import com.zalsaro.beauty.camera.snap.features.puzzle.PuzzleLayout;
import com.zalsaro.beauty.camera.snap.features.puzzle.PuzzleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import unnamed.AdManager;
import unnamed.EditMode;
import unnamed.ImagePickerActivity;
import unnamed.LayoutPool;
import unnamed.PuzzlePiece;
import unnamed.Sticker;
import unnamed.TextSticker;

/**
 * Native graphics mode makes drawing and bitmap pixels real, which the colour and render checks
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OLBC_PuzzleViewActivityTest {
    /**
     * Photo i is a square of C[i], so at most six photos can be opened.
     */
    static final int[] C = {RED, GREEN, BLUE, YELLOW, CYAN, MAGENTA};
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    OLBC_PuzzleViewActivity a;
    PuzzleView v;

    /**
     * A 60×60 PNG of one colour; the stream is closed here, so callers pass a fresh one.
     */
    static void png(int color, OutputStream out) throws Exception {
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    String photo(int color) throws Exception {
        File f = dir.newFile();
        png(color, new FileOutputStream(f));
        return f.getPath();
    }

    /**
     * Clears Picasso's static singleton by reflection, and the AdManager statics, so a test that
     * opens several times starts each with a fresh library instance. It then builds the activity
     * on n new photos and waits until n pieces exist.
     */
    void open(int n) throws Exception {
        Field f = Picasso.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, null);
        AdManager.instance = null;
        AdManager.prefs = null;
        Robolectric.setupContentProvider(PicassoProvider.class);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) paths.add(photo(C[i]));
        a = Robolectric.buildActivity(OLBC_PuzzleViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OLBC_PuzzleViewActivity.class).putStringArrayListExtra("KEY_DATA_RESULT", paths)).setup().get();
        v = a.puzzleView;
        until(() -> v.getPuzzlePieces().size() == n);
    }

    static void until(BooleanSupplier done) throws Exception {
        // Up to 400 rounds of 50 ms of looper time with a 10 ms real sleep, which lets background
        // decoding finish; the closing assert turns a timeout into a test failure rather than a
        // hang.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void click(RecyclerView list, int i) {
        // Scrolling first makes sure the holder at i is laid out, since
        // findViewHolderForAdapterPosition returns null for items that are not.
        list.scrollToPosition(i);
        idle();
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    void touch(int action, float x, float y) {
        // Down and event times are zero and there is no meta state; the event goes through the
        // view's normal dispatch.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void drag(float x, float y, float x2, float y2) {
        // Equal start and end points make this a tap.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
        idle();
    }

    Bitmap bitmap(int piece) {
        // Requires the piece's drawable to be a BitmapDrawable.
        return ((BitmapDrawable) v.getPuzzlePieces().get(piece).getDrawable()).getBitmap();
    }

    int color(int piece) {
        // The centre pixel of a piece's bitmap, which for a solid-colour photo is its colour.
        return bitmap(piece).getPixel(bitmap(piece).getWidth() / 2, bitmap(piece).getHeight() / 2);
    }

    Set<Integer> colors() {
        Set<Integer> got = new HashSet<>();
        // Duplicates collapse, so a repeated photo counts once.
        for (int i = 0; i < v.getPuzzlePieces().size(); i++) got.add(color(i));
        return got;
    }

    Bitmap render() {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    void placed() {
        // Checks each piece's rect against its layout area, given in fractions, to within a pixel:
        // left is p + area.left × (width − p) and bottom is area.bottom × (height − p). With width
        // 1000 and padding 6, an area starting at 0.5 must start at 6 + 0.5 × 994 = 503.
        float p = v.getPiecePadding(), w = v.getWidth() - p, h = v.getHeight() - p;
        for (int i = 0; i < v.getPuzzlePieces().size(); i++) {
            RectF r = v.getPuzzlePieces().get(i).rect, area = v.getPuzzleLayout().getArea(i);
            assertEquals(p + area.left * w, r.left, 1);
            assertEquals(area.bottom * h, r.bottom, 1);
        }
    }

    Dialog dialog() {
        // The most recently shown dialog, such as the text editor.
        return ShadowDialog.getLatestDialog();
    }

    void write(String text) {
        ((EditText) dialog().findViewById(R.id.dialog_text)).setText(text);
        // Done reads the text at tap time, so the text must be set first.
        dialog().findViewById(R.id.dialog_ok).performClick();
        idle();
    }

    void tapCentre(Sticker s) {
        float[] c = s.corners();
        // Taps the midpoint of the top-left and bottom-right corners.
        drag((c[0] + c[6]) / 2, (c[1] + c[7]) / 2, (c[0] + c[6]) / 2, (c[1] + c[7]) / 2);
    }

    RecyclerView page() {
        ViewPager pager = a.findViewById(R.id.sticker_viewpaper);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager keeps neighbouring pages as children too; the current one is the child
            // laid out at currentItem page widths from the left.
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) return page.findViewById(R.id.rv);
        }
        throw new AssertionError("no page");
    }

    // 1, 2, 3 and 5 photos fill their pieces; fewer photos than pieces repeat in turn.
    @Test
    public void opensPhotosAndRepeatsThemOverMorePieces() throws Exception {
        // The last count is 2, which the four-piece layout below relies on to have more pieces
        // than photos.
        for (int n : new int[]{1, 3, 5, 2}) {
            open(n);
            Set<Integer> want = new HashSet<>();
            for (int i = 0; i < n; i++) want.add(C[i]);
            assertEquals(want, colors());
            // Each open picks a layout with exactly one piece per photo.
            assertEquals(n, v.getPuzzleLayout().getPieceCount());
            placed();
        }
        v.setPuzzleLayout(a.puzzleLayout = LayoutPool.getLayouts(4).get(0));
        a.loadPieceBitmaps();
        until(() -> v.getPuzzlePieces().size() == 4);
        // Photos repeat in turn, piece i taking photo i mod 2, and a repeat shares the same Bitmap
        // object.
        assertNotSame(bitmap(0), bitmap(1));
        assertSame(bitmap(0), bitmap(2));
        assertSame(bitmap(1), bitmap(3));
        File tall = dir.newFile();
        Bitmap.createBitmap(60, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(tall));
        a.imagePaths = List.of(tall.getPath());
        v.setPuzzleLayout(a.puzzleLayout = LayoutPool.getLayouts(1).get(0));
        a.loadPieceBitmaps();
        until(() -> v.getPuzzlePieces().size() == 1);
        // A 60×120 photo is expected to come back with its longer side, the height, equal to the
        // screen width.
        assertEquals(a.screenWidth, bitmap(0).getHeight());
    }

    // A picked layout takes the photos, Done keeps it, a later pick is undone by Cancel.
    @Test
    public void layoutPanelPicksSavesAndCancelReverts() throws Exception {
        open(3);
        // Tool 0 is the layout tool; list item 1 is the second layout for three pieces.
        click(a.toolsRecycler, 0);
        assertEquals(EditMode.LAYOUT, a.editMode);
        click(a.puzzleListRecycler, 1);
        PuzzleLayout picked = v.getPuzzleLayout();
        assertEquals(LayoutPool.getLayouts(3).get(1).areas, picked.areas);
        click(R.id.imgSaveLayout);
        assertEquals(EditMode.NONE, a.editMode);
        click(a.toolsRecycler, 0);
        click(a.puzzleListRecycler, 2);
        assertEquals(LayoutPool.getLayouts(3).get(2).areas, v.getPuzzleLayout().areas);
        placed();
        // Cancel must restore the very layout object kept by Done, not an equal one, and leave the
        // photos and placement as they were.
        click(R.id.imgCloseLayout);
        assertSame(picked, v.getPuzzleLayout());
        assertEquals(EditMode.NONE, a.editMode);
        assertEquals(Set.of(RED, GREEN, BLUE), colors());
        placed();
    }

    // The sliders set padding and corner radius, Cancel puts them back.
    @Test
    public void borderSlidersSetPaddingAndRadiusAndCancelReverts() throws Exception {
        open(2);
        click(a.toolsRecycler, 1);
        // Progress maps straight to pixels here: 20 gives a padding of 20.
        a.borderSeekBar.setProgress(20);
        a.borderRadiusSeekBar.setProgress(40);
        assertEquals(20, v.getPiecePadding(), 0);
        placed();
        RectF r = v.getPuzzlePieces().get(0).rect;
        // The point (6, 6) in from the corner is about 48 from the centre of a radius-40 arc, so
        // it lies outside the rounding and renders white. After Cancel, at radius 15, it is about
        // 12.7 from the arc's centre, inside the photo.
        assertEquals(WHITE, render().getPixel((int) r.left + 6, (int) r.top + 6));
        click(R.id.imgCloseLayout);
        // 6 and 15 are the values the editor opened with.
        assertEquals(6, v.getPiecePadding(), 0);
        assertEquals(15, v.getPieceRadian(), 0);
        placed();
        r = v.getPuzzlePieces().get(0).rect;
        assertEquals(color(0), render().getPixel((int) r.left + 6, (int) r.top + 6));
    }

    // A ratio reshapes the collage, Cancel makes it square again.
    @Test
    public void ratioReshapesTheCollageAndCancelReverts() throws Exception {
        open(2);
        click(a.toolsRecycler, 2);
        // Item 4 of RATIOS is 4:3.
        click(a.radioLayoutRecycler, 4);
        assertEquals(4 / 3f, v.getAspectRatio().getRatio(), 0);
        // The view's measured shape follows, to within 0.02.
        assertEquals(4 / 3f, (float) v.getWidth() / v.getHeight(), 0.02);
        placed();
        click(R.id.imgCloseLayout);
        assertEquals(1, v.getAspectRatio().getRatio(), 0);
        assertEquals(v.getWidth(), v.getHeight());
        placed();
    }

    // Tabs turn the pages, a tap adds the sticker, the slider sets its alpha, Done keeps it, Cancel clears.
    @Test
    public void stickerPanelAddsSavesAndCancelClears() throws Exception {
        open(2);
        click(a.toolsRecycler, 3);
        // Tab 2 turns the pager to its third page, and page() finds that page's list.
        click(a.findViewById(R.id.recycler_tab_layout), 2);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.sticker_viewpaper)).getCurrentItem());
        click(page(), 0);
        assertEquals(1, v.getStickers().size());
        Sticker s = v.getStickers().get(0);
        float[] c = s.corners();
        // The centre of the first sticker on that page is expected to render as this exact colour.
        assertEquals(0xFFE5D622, render().getPixel((int) (c[0] + c[6]) / 2, (int) (c[1] + c[7]) / 2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.addNewSticker).getVisibility());
        // Slider progress becomes the sticker's alpha unchanged.
        a.stickerAlphaSeekBar.setProgress(100);
        assertEquals(100, s.getAlpha());
        click(R.id.imgSaveSticker);
        assertEquals(EditMode.NONE, a.editMode);
        assertEquals(List.of(s), v.getStickers());
        click(a.toolsRecycler, 3);
        click(page(), 1);
        assertEquals(2, v.getStickers().size());
        // Close clears every sticker, including the one kept by the earlier Done.
        click(R.id.imgCloseSticker);
        assertTrue(v.getStickers().isEmpty());
        assertEquals(EditMode.NONE, a.editMode);
    }

    // The sticker's icons flip, zoom, rotate, align and remove it.
    @Test
    public void stickerIconsActOnTheSticker() throws Exception {
        open(1);
        click(a.toolsRecycler, 3);
        click(page(), 0);
        Sticker s = v.getStickers().get(0);
        float[] c = s.corners(), m = new float[9];
        // Tapping at the top-right corner point flips the sticker, so scale x in its matrix turns
        // to -1.
        drag(c[2], c[3], c[2], c[3]);
        s.matrix.getValues(m);
        assertEquals(-1, m[0], 0.01);
        // side and the centre cx, cy come from the corners read before the flip.
        float cx = (c[0] + c[6]) / 2, cy = (c[1] + c[7]) / 2, side = c[2] - c[0];
        c = s.corners();
        // Dragging the bottom-right corner point to twice its distance from the centre scales by
        // 2, so the top edge must measure 2 × side.
        drag(c[6], c[7], 2 * c[6] - cx, 2 * c[7] - cy);
        c = s.corners();
        assertEquals(2 * side, Math.hypot(c[2] - c[0], c[3] - c[1]), 1);
        // (x, y) is the corner's offset from the centre turned a quarter turn, (dx, dy) to (−dy,
        // dx). Dragging there rotates by 90 degrees without scaling, so the corner must land under
        // the finger.
        float x = cx - (c[7] - cy), y = cy + (c[6] - cx);
        drag(c[6], c[7], x, y);
        c = s.corners();
        assertEquals(x, c[6], 1);
        assertEquals(y, c[7], 1);
        // A drag from the centre moves the sticker, here 30 pixels right.
        drag(cx, cy, cx + 30, cy);
        c = s.corners();
        assertEquals(cx + 30, (c[0] + c[6]) / 2, 1);
        // Tapping at the bottom-left corner point centres the sticker horizontally in the view.
        drag(c[4], c[5], c[4], c[5]);
        c = s.corners();
        assertEquals(v.getWidth() / 2f, (c[0] + c[6]) / 2, 1);
        // Tapping at the top-left corner point removes it, and the alpha slider hides once no
        // sticker is left.
        drag(c[0], c[1], c[0], c[1]);
        assertTrue(v.getStickers().isEmpty());
        assertEquals(View.GONE, a.stickerAlphaSeekBar.getVisibility());
    }

    // A new text, a tap to edit it, a cancelled edit, and a first text left empty.
    @Test
    public void textIsAddedEditedAndCancelled() throws Exception {
        open(1);
        click(a.toolsRecycler, 4);
        // Tool 4 opens the text editor at once, so write can fill it.
        write("Hi");
        assertEquals("Hi", ((TextSticker) v.getStickers().get(0)).getData().getText());
        // Tapping an existing text opens the editor on its text; Done then replaces it instead of
        // adding a second.
        tapCentre(v.getStickers().get(0));
        assertEquals("Hi", ((EditText) dialog().findViewById(R.id.dialog_text)).getText().toString());
        write("Yo");
        assertEquals(1, v.getStickers().size());
        Sticker yo = v.getStickers().get(0);
        assertEquals("Yo", ((TextSticker) yo).getData().getText());
        tapCentre(yo);
        // Blank text cancels the edit and leaves both the sticker and the selection as they were.
        write(" ");
        assertEquals(List.of(yo), v.getStickers());
        assertSame(yo, v.getCurrentSticker());
        click(R.id.imgSaveText);
        assertEquals(EditMode.NONE, a.editMode);
        click(a.toolsRecycler, 4);
        // Cancelling a new text keeps the text mode open until Close, which clears all stickers.
        dialog().findViewById(R.id.dialog_cancel).performClick();
        idle();
        click(R.id.imgCloseText);
        assertTrue(v.getStickers().isEmpty());
        assertEquals(EditMode.NONE, a.editMode);
        click(a.toolsRecycler, 4);
        // Empty text on a first entry leaves the text mode and adds nothing.
        write("");
        assertEquals(EditMode.NONE, a.editMode);
        assertTrue(v.getStickers().isEmpty());
    }

    // A filter changes every piece, Cancel brings the photos back.
    @Test
    public void filterChangesAllPiecesAndCancelRestores() throws Exception {
        open(2);
        List<Drawable> photos = List.of(v.getPuzzlePieces().get(0).getDrawable(), v.getPuzzlePieces().get(1).getDrawable());
        int first = color(0), second = color(1);
        click(a.toolsRecycler, 5);
        // The filter list gets its adapter only after a delay, so the test waits for it.
        until(() -> a.filterRecycler.getAdapter() != null);
        click(a.filterRecycler, 3);
        // Filter 3 inverts colours: XOR with 0xFFFFFF flips the red, green and blue bytes and
        // keeps alpha, so 0xFFFF0000 becomes 0xFF00FFFF.
        until(() -> color(0) == (first ^ 0xFFFFFF));
        assertEquals(second ^ 0xFFFFFF, color(1));
        // Cancel must bring back the original drawable objects, not copies.
        click(R.id.imgCloseFilter);
        assertSame(photos.get(0), v.getPuzzlePieces().get(0).getDrawable());
        assertSame(photos.get(1), v.getPuzzlePieces().get(1).getDrawable());
        assertEquals(EditMode.NONE, a.editMode);
        RecyclerView.Adapter<?> shown = a.filterRecycler.getAdapter();
        click(a.toolsRecycler, 5);
        // Reopening the tool builds a new filter adapter, told apart from the old one by identity.
        until(() -> a.filterRecycler.getAdapter() != shown);
        click(a.filterRecycler, 3);
        until(() -> color(0) == (first ^ 0xFFFFFF));
        click(R.id.imgSaveFilter);
        assertEquals(View.VISIBLE, a.findViewById(R.id.saveControl).getVisibility());
        RectF r = v.getPuzzlePieces().get(1).rect;
        // After Save the save controls are back, and a tap on piece 1 selects it.
        drag(r.centerX(), r.centerY(), r.centerX(), r.centerY());
        assertSame(v.getPuzzlePieces().get(1), v.getHandlingPiece());
    }

    // A colour saved, then a gradient and a blurred photo tried, Cancel goes back to the colour.
    @Test
    public void backgroundColourGradientBlurSaveAndCancel() throws Exception {
        open(2);
        click(a.toolsRecycler, 6);
        // Colour 2 is saved; (1, 1) lies within the 6-pixel border padding, so it shows the
        // background.
        click(a.colorRecycler, 2);
        click(R.id.imgSaveBackground);
        assertEquals(0xFFF44336, render().getPixel(1, 1));
        click(a.toolsRecycler, 6);
        click(R.id.tv_radian);
        click(a.radianRecycler, 0);
        assertTrue(v.getBackground() instanceof GradientDrawable);
        assertEquals(1, v.getBackgroundResourceMode());
        click(R.id.tv_blur);
        click(a.backgroundRecycler, 0);
        until(() -> v.getBackground() instanceof BitmapDrawable);
        assertEquals(2, v.getBackgroundResourceMode());
        // Blurring a solid-colour photo leaves its colour, so the background corner matches piece
        // 0's colour.
        assertEquals(color(0), render().getPixel(1, 1));
        // Cancel returns to mode 0 and the plain colour saved before.
        click(R.id.imgCloseBackground);
        assertEquals(0, v.getBackgroundResourceMode());
        assertEquals(0xFFF44336, render().getPixel(1, 1));
        assertEquals(EditMode.NONE, a.editMode);
    }

    // A tapped piece is rotated, flipped, filtered, replaced through the picker, and shared.
    @Test
    public void pieceToolsActOnTheSelectedPiece() throws Exception {
        open(2);
        RectF r = v.getPuzzlePieces().get(1).rect;
        // A tap on piece 1 selects it and enters piece mode.
        drag(r.centerX(), r.centerY(), r.centerX(), r.centerY());
        assertEquals(EditMode.PIECE, a.editMode);
        PuzzlePiece p = v.getHandlingPiece();
        assertSame(v.getPuzzlePieces().get(1), p);
        // Each row is a tool position and the expected signs of (1, 1) mapped through the piece's
        // matrix afterwards; the changes add up, so each row depends on the ones before it.
        int[][] turns = {{3, -1, 1}, {1, 1, 1}, {2, 1, -1}};
        for (int[] t : turns) {
            click(a.pieceControlRecycler, t[0]);
            float[] d = {1, 1};
            p.matrix.mapVectors(d);
            assertEquals(t[1], Math.signum(d[0]), 0);
            assertEquals(t[2], Math.signum(d[1]), 0);
        }
        int was = color(1);
        click(a.pieceControlRecycler, 4);
        // Tool 4 opens a filter dialog whose list appears after a delay.
        until(() -> dialog() != null && dialog().findViewById(R.id.dialog_filters) != null);
        click(dialog().findViewById(R.id.dialog_filters), 3);
        dialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(was ^ 0xFFFFFF, color(1));
        Drawable first = v.getPuzzlePieces().get(0).getDrawable(), filtered = p.getDrawable();

        // A magenta image is put in the media store so the picker's grid has one item to choose.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        png(MAGENTA, a.getContentResolver().openOutputStream(a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row)));
        click(a.pieceControlRecycler, 0);
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The picker runs from the intent the activity started, and a tap on its first image must
        // finish it.
        ActivityController<ImagePickerActivity> picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup();
        click(picker.get().findViewById(R.id.picker_grid), 0);
        assertTrue(picker.get().isFinishing());
        // The new photo reaches piece 1 after a delay, and piece 0 must keep its drawable.
        until(() -> v.getPuzzlePieces().get(1).getDrawable() != filtered);
        assertSame(first, v.getPuzzlePieces().get(0).getDrawable());

        // Tool 5 asks first; OK leads to the share screen, with a path whose folder is expected to
        // hold two files.
        click(a.pieceControlRecycler, 5);
        dialog().findViewById(R.id.dialog_ok).performClick();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(OLBC_SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(2, new File(share.getStringExtra("path")).getParentFile().list().length);
    }

    // The saved picture holds the collage and the half-clear sticker once; the share screen shows its path.
    @Test
    public void saveWritesTheCollageWithEachStickerOnceAndOpensTheShareScreen() throws Exception {
        open(2);
        click(a.toolsRecycler, 3);
        click(page(), 0);
        // Alpha 128 makes the sticker half clear, so drawing it a second time would change the
        // centre pixel that both the render and the saved picture are compared on.
        a.stickerAlphaSeekBar.setProgress(128);
        click(R.id.imgSaveSticker);
        Bitmap shown = render();
        int w = v.getWidth(), h = v.getHeight();
        // Photos 0 and 1 fill the left and right halves, in either order.
        assertEquals(Set.of(RED, GREEN), Set.of(shown.getPixel(w / 4, h / 2), shown.getPixel(3 * w / 4, h / 2)));
        near(rgb(242, 144, 144), shown.getPixel(w / 2, h / 2));
        click(R.id.save);
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(OLBC_SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("path");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved picture is 1920 wide; samples are scaled by 1920 on both axes, so it is taken
        // as square.
        assertEquals(1920, saved.getWidth());
        for (float[] at : new float[][]{{.25f, .5f}, {.75f, .5f}, {.5f, .5f}, {.01f, .01f}}) {
            near(shown.getPixel((int) (at[0] * w), (int) (at[1] * h)), saved.getPixel((int) (at[0] * 1920), (int) (at[1] * 1920)));
        }
        OLBC_SaveAndShareActivity screen = Robolectric.buildActivity(OLBC_SaveAndShareActivity.class, share).setup().get();
        assertEquals("Saved to " + path, ((TextView) screen.findViewById(R.id.savedMessage)).getText().toString());
    }

    /**
     * Passes when every colour channel differs by less than 16; the failure message is the hex of
     * the value got.
     */
    static void near(int want, int got) {
        assertTrue(Integer.toHexString(got), Math.abs(red(want) - red(got)) < 16 && Math.abs(green(want) - green(got)) < 16
                && Math.abs(blue(want) - blue(got)) < 16);
    }

    // Back at rest asks first; Cancel stays, Discard finishes.
    @Test
    public void backFromRestAsksThenFinishes() throws Exception {
        open(1);
        a.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps the activity; the positive one, on a second ask, finishes it.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    // A quarter turn of the device turns the open text editor.
    @Test
    public void orientationTurnsTheTextEditor() throws Exception {
        open(1);
        click(a.toolsRecycler, 4);
        // Readings of 0, then 90, then 180 are expected to turn the open editor's root to the same
        // angles.
        a.orientationHelper.onOrientationChanged(0);
        a.orientationHelper.onOrientationChanged(90);
        View root = dialog().findViewById(R.id.dialog_root);
        assertEquals(90, root.getRotation(), 0);
        a.orientationHelper.onOrientationChanged(180);
        assertEquals(180, root.getRotation(), 0);
    }
}
