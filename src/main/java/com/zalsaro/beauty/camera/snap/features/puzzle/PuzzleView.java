/*
 * Lays photos into the layout's areas and handles touches on them. Piece i always uses area i, so
 * pieces must be added after setPuzzleLayout and never exceed the area count. rectOf maps
 * fractions to view pixels whenever the size, padding or a line changes. Touches come from
 * StickerView.onTouchEvent through onPieceTouch only when no sticker is hit. A small gesture state
 * decides per touch whether it selects, pans, zooms or drags a line, and a line drag edits the
 * layout and then re-places every piece.
 */
package com.zalsaro.beauty.camera.snap.features.puzzle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalsaro.beauty.camera.snap.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AspectRatio;
import unnamed.PuzzlePiece;

/**
 * The collage: each photo in its area of the layout, over the view's own background, with padding
 * between the pieces and rounded corners (radian); the stickers above them. A tap selects or
 * unselects a piece, a drag pans its photo and two fingers zoom it (it slides back to fill its area),
 * and the bars on the selected piece's inner edges move those lines.
 */
public class PuzzleView extends StickerView {
    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);
    }

    public interface OnPieceUnSelectedListener {
        void onPieceUnSelected();
    }

    private PuzzleLayout layout;
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    /**
     * handling is the selected piece, previous is the selection as it stood at the last down, and
     * touched is the piece under that down, or null.
     */
    private PuzzlePiece handling, previous, touched;
    /**
     * downLine is the fraction of the dragged line at the down. distance is the finger spacing at
     * the last zoom step, in pixels.
     */
    private float padding, radian, lastX, lastY, downX, downY, downLine, distance;
    private int lineSize = 4, lineColor = Color.WHITE, selectedLineColor = Color.BLUE, handleBarColor = Color.BLUE;
    /**
     * side is the side of the selected piece (0 to 3) whose line a gesture 3 is dragging.
     */
    private int animateDuration = 300, backgroundResourceMode, side;
    /**
     * moved turns the touch from a tap into a drag or zoom, so ACTION_UP settles the photo instead
     * of changing the selection.
     */
    private boolean needDrawLine, needDrawOuterLine, touchEnable = true, interactive = true, moved;
    /** The gesture under way: 0 tap or pan, 1 zoom, 2 over, 3 line. */
    private int gesture;
    private AspectRatio aspectRatio;
    /**
     * No-op defaults, so the touch code can call the listeners without checking whether one was
     * set.
     */
    private OnPieceSelectedListener selectedListener = (piece, position) -> {
    };
    private OnPieceUnSelectedListener unSelectedListener = () -> {
    };
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onDraw never fills the background; the View draws this drawable before onDraw, so it
        // shows through the padding gaps.
        setBackground(new ColorDrawable(Color.WHITE));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Clears the pieces and the selection because they were indexed by the old layout's areas.
     */
    public void setPuzzleLayout(PuzzleLayout layout) {
        this.layout = layout;
        pieces.clear();
        handling = previous = null;
        invalidate();
    }

    /** Takes the layout with the photos in piece order (repeated in turn where it has more pieces). */
    public void replacePuzzleLayout(PuzzleLayout layout) {
        List<Drawable> photos = new ArrayList<>();
        for (PuzzlePiece piece : pieces) photos.add(piece.getDrawable());
        setPuzzleLayout(layout);
        // Example: 2 photos and a 3-piece layout give photos 0, 1, 0. Extra photos beyond the
        // piece count are dropped, and with no old photos the new layout stays empty.
        for (int i = 0; i < layout.getPieceCount() && !photos.isEmpty(); i++) addPiece(photos.get(i % photos.size()));
    }

    public PuzzleLayout getPuzzleLayout() {
        return layout;
    }

    public void setPieceBitmaps(List<Bitmap> bitmaps) {
        pieces.clear();
        for (Bitmap bitmap : bitmaps) addPieceBitmap(bitmap);
    }

    /** Puts the photo in the next piece without one. */
    public void addPieceBitmap(Bitmap bitmap) {
        addPiece(new BitmapDrawable(getResources(), bitmap));
    }

    private void addPiece(Drawable drawable) {
        // Photos past the layout's piece count are ignored. A layout must already be set.
        if (pieces.size() >= layout.getPieceCount()) return;
        PuzzlePiece piece = new PuzzlePiece(drawable);
        pieces.add(piece);
        // The new piece's index, size minus one, is also its area index.
        piece.setRect(rectOf(pieces.size() - 1));
        invalidate();
    }

    /** Area i in the view: the areas share the view less half the padding all round, each inset by half. */
    private RectF rectOf(int i) {
        // Example: a 1000 px wide view with padding 20 has h 10 and w 980. The area left 0 to
        // right 0.5 spans 10 to 500, and the inset makes it 20 to 490. Its neighbour starts at
        // 510, leaving a 20 px gap.
        RectF a = layout.getArea(i);
        float h = padding / 2, w = getWidth() - padding, ht = getHeight() - padding;
        RectF r = new RectF(h + a.left * w, h + a.top * ht, h + a.right * w, h + a.bottom * ht);
        r.inset(h, h);
        return r;
    }

    private void placePieces() {
        // Run after any change to size, padding or a line, because each rect depends on all three.
        for (int i = 0; i < pieces.size(); i++) pieces.get(i).setRect(rectOf(i));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Before the first layout the width and height are 0, so rects from earlier addPiece calls
        // are recomputed here once the real size is known.
        placePieces();
    }

    public List<PuzzlePiece> getPuzzlePieces() {
        return pieces;
    }

    public PuzzlePiece getHandlingPiece() {
        return handling;
    }

    public void setHandlingPiece(PuzzlePiece piece) {
        handling = piece;
    }

    public void setPreviousHandlingPiece(PuzzlePiece piece) {
        previous = piece;
    }

    /** Puts the photo, filling its area, in the selected piece; without a photo or a piece, nothing changes. */
    public void setSourceBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || handling == null) return;
        handling.setDrawable(new BitmapDrawable(getResources(), bitmap));
        handling.fill();
        invalidate();
    }

    public void rotate(float degrees) {
        if (handling == null) return;
        // postRotate applies after the existing matrix and pivots on the area centre in view
        // coordinates, so the photo turns in place within its area.
        handling.matrix.postRotate(degrees, handling.rect.centerX(), handling.rect.centerY());
        handling.cover();
        invalidate();
    }

    public void flipHorizontal() {
        if (handling == null) return;
        // A scale of -1 about the area centre mirrors the photo without moving that centre.
        handling.matrix.postScale(-1, 1, handling.rect.centerX(), handling.rect.centerY());
        invalidate();
    }

    public void flipVertical() {
        if (handling == null) return;
        handling.matrix.postScale(1, -1, handling.rect.centerX(), handling.rect.centerY());
        invalidate();
    }

    public float getPiecePadding() {
        return padding;
    }

    public void setPiecePadding(float padding) {
        this.padding = padding;
        // Padding changes every rect, not just the drawing, so the pieces are re-placed.
        placePieces();
    }

    public float getPieceRadian() {
        return radian;
    }

    public void setPieceRadian(float radian) {
        this.radian = radian;
        // The corner radius is only used when drawing, so a redraw is enough.
        invalidate();
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setSelectedLineColor(int selectedLineColor) {
        this.selectedLineColor = selectedLineColor;
    }

    public void setHandleBarColor(int handleBarColor) {
        this.handleBarColor = handleBarColor;
    }

    public void setAnimateDuration(int animateDuration) {
        this.animateDuration = animateDuration;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnPieceUnSelectedListener(OnPieceUnSelectedListener listener) {
        unSelectedListener = listener;
    }

    /** Whether a photo can be panned and zoomed. */
    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    /** Whether a tap selects or unselects a piece (and the selected piece's bars move lines). */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** 0 a colour, 1 a resource or drawable, 2 a blurred picture: what the background is, kept for the editor. */
    public int getBackgroundResourceMode() {
        return backgroundResourceMode;
    }

    public void setBackgroundResourceMode(int backgroundResourceMode) {
        this.backgroundResourceMode = backgroundResourceMode;
    }

    public void release() {
        // Cancelling stops a settle animation from updating a piece that has just been cleared.
        if (animator != null) animator.cancel();
        pieces.clear();
        handling = previous = null;
    }

    /** Whether side s of the selected piece is on a line inside the layout. */
    private boolean inner(int s) {
        // Uses the selected piece's index as its area. Sides at 0 or 1 lie on the outer frame,
        // cannot move and get no bar.
        float v = PuzzleLayout.side(layout.getArea(pieces.indexOf(handling)), s);
        return v > 0.001f && v < 0.999f;
    }

    /** The middle of side s of the selected piece, where its bar is. */
    private float[] bar(int s) {
        RectF r = handling.rect;
        // Left and right bars sit at the middle height of the rect, and top and bottom bars at its
        // middle width.
        return new float[]{s == 0 ? r.left : s == 2 ? r.right : r.centerX(), s == 1 ? r.top : s == 3 ? r.bottom : r.centerY()};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        for (PuzzlePiece piece : pieces) {
            // save/restore keeps each piece's clip and matrix from reaching the next piece or the
            // lines.
            canvas.save();
            path.reset();
            path.addRoundRect(piece.rect, radian, radian, Path.Direction.CW);
            canvas.clipPath(path);
            canvas.concat(piece.matrix);
            Drawable d = piece.getDrawable();
            // Bounds at the intrinsic size put the drawable at the origin, so the piece matrix
            // alone positions and scales it.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            d.draw(canvas);
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineSize);
        paint.setColor(lineColor);
        // The same mapping as rectOf but without the inset. Lines therefore fall on area
        // boundaries, in the middle of the padding gaps.
        float h = padding / 2, w = getWidth() - padding, ht = getHeight() - padding;
        if (needDrawLine && layout != null) {
            for (RectF a : layout.areas) {
                // Only right and bottom sides short of 1 are drawn, so each shared boundary
                // appears once and the outer frame never does.
                if (a.right < 0.999f) canvas.drawLine(h + a.right * w, h + a.top * ht, h + a.right * w, h + a.bottom * ht, paint);
                if (a.bottom < 0.999f) canvas.drawLine(h + a.left * w, h + a.bottom * ht, h + a.right * w, h + a.bottom * ht, paint);
            }
        }
        if (needDrawOuterLine) canvas.drawRect(h, h, h + w, h + ht, paint);
        // setHandlingPiece can store any piece, so it is drawn as selected only while it is still
        // in the list.
        if (handling != null && pieces.contains(handling)) {
            paint.setColor(selectedLineColor);
            canvas.drawRoundRect(handling.rect, radian, radian, paint);
            paint.setColor(handleBarColor);
            paint.setStrokeWidth(3 * lineSize);
            for (int s = 0; s < 4; s++) {
                if (!inner(s)) continue;
                float[] c = bar(s);
                // Top and bottom bars are horizontal and left and right bars vertical. Each is a
                // quarter of that side's length, for example 50 px on a 200 px wide piece.
                float dx = s % 2 == 1 ? handling.rect.width() / 8 : 0, dy = s % 2 == 0 ? handling.rect.height() / 8 : 0;
                canvas.drawLine(c[0] - dx, c[1] - dy, c[0] + dx, c[1] + dy, paint);
            }
        }
        // Drawn last, so the stickers from StickerView lie above the photos and lines.
        super.onDraw(canvas);
    }

    private PuzzlePiece findPiece(float x, float y) {
        for (PuzzlePiece piece : pieces) if (piece.rect.contains(x, y)) return piece;
        return null;
    }

    @Override
    protected boolean onPieceTouch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling a running settle lets a new gesture start from the matrix as it is
                // now.
                if (animator != null) animator.cancel();
                gesture = 0;
                moved = false;
                downX = lastX = x;
                downY = lastY = y;
                // Stored so that ACTION_UP can tell a tap on the piece that was already selected,
                // which unselects it.
                previous = handling;
                touched = findPiece(x, y);
                if (interactive && handling != null && pieces.contains(handling)) {
                    for (int s = 0; s < 4; s++) {
                        float[] c = bar(s);
                        // A touch within twice the touch slop of a bar starts a line drag. If two
                        // bars are in reach, the last side checked wins.
                        if (inner(s) && Math.hypot(x - c[0], y - c[1]) < 2 * slop) {
                            gesture = 3;
                            side = s;
                            // The line's position at the down, so each move is measured from the
                            // start of the drag rather than accumulated.
                            downLine = PuzzleLayout.side(layout.getArea(pieces.indexOf(handling)), s);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A zoom starts only from a plain touch on a piece with exactly two fingers down.
                // Setting moved keeps the lift from counting as a tap.
                if (touchEnable && touched != null && gesture == 0 && event.getPointerCount() == 2) {
                    gesture = 1;
                    moved = true;
                    distance = spacing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After one of the two fingers lifts, gesture 2 matches no branch, so neither zoom
                // nor pan resumes until the next down.
                if (gesture == 1) gesture = 2;
                break;
            case MotionEvent.ACTION_MOVE:
                if (gesture == 3) {
                    // Converts the drag to a fraction of the padded content. Example: a 98 px drag
                    // across 980 px of content adds 0.1 to downLine.
                    float d = side % 2 == 0 ? (x - downX) / (getWidth() - padding) : (y - downY) / (getHeight() - padding);
                    // moveLine clamps the position, and placePieces recomputes every rect from the
                    // edited layout.
                    layout.moveLine(pieces.indexOf(handling), side, downLine + d);
                    placePieces();
                } else if (gesture == 1 && event.getPointerCount() >= 2) {
                    // The ratio is taken against the previous step's spacing, which the next line
                    // updates, so each step scales only by the change since the last. The pivot is
                    // the midpoint of the first two pointers.
                    float s = spacing(event) / distance;
                    touched.matrix.postScale(s, s, (x + event.getX(1)) / 2, (y + event.getY(1)) / 2);
                    distance *= s;
                } else if (gesture == 0 && touchEnable && touched != null && (moved || Math.hypot(x - downX, y - downY) > slop)) {
                    moved = true;
                    touched.matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A line drag changes neither the selection nor any photo matrix.
                if (gesture == 3) break;
                if (moved) {
                    if (touched != null) settle(touched);
                } else if (interactive) {
                    // A tap on empty space, or on the piece selected when the touch began,
                    // unselects. The unselect listener fires only if something was selected. A tap
                    // on any other piece selects it.
                    if (touched == null || touched == previous) {
                        if (handling != null) {
                            handling = null;
                            unSelectedListener.onPieceUnSelected();
                        }
                    } else {
                        handling = touched;
                        selectedListener.onPieceSelected(touched, pieces.indexOf(touched));
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        // Uses pointers 0 and 1 only, so a third finger does not change the zoom.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Slides the piece's photo back to cover its area, in the animate duration. */
    private void settle(PuzzlePiece piece) {
        // The start matrix and the gap are taken once, so every frame interpolates from the same
        // fixed start with the fraction 0 to 1.
        Matrix from = new Matrix(piece.matrix);
        float[] gap = piece.gap();
        animator = ValueAnimator.ofFloat(0, 1).setDuration(animateDuration);
        animator.addUpdateListener(a -> {
            piece.shift(from, gap, a.getAnimatedFraction());
            invalidate();
        });
        animator.start();
    }
}
