/*
 * Draws stickers over the view's own content and routes touches between stickers and the content
 * below. On ACTION_DOWN the target is chosen once, in order: an icon of the current sticker, the
 * topmost sticker under the finger, or onPieceTouch. The choice, kept in icon and touched, holds
 * for the whole gesture. A subclass overrides onPieceTouch for its own gestures and calls
 * super.onDraw last so the stickers stay on top.
 */
package com.zalsaro.beauty.camera.snap.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import unnamed.Sticker;
import unnamed.StickerIcon;
import unnamed.TextSticker;

/**
 * Stickers over what the view itself draws. A touch on a sticker selects it, a drag moves it, the
 * icons at the selected sticker's corners act on it, and a tap on the selected text sticker asks for
 * it to be edited. A touch that hits no sticker goes to onPieceTouch.
 */
public class StickerView extends View {
    /** The events of the stickers; each is told where it happens. */
    public interface StickerListener {
        default void onStickerAdded(Sticker sticker) {
        }

        /** A scale icon drag: the turn in degrees and the scale since the drag began. */
        default void onStickerScaling(float angle, float scale) {
        }

        default void onStickerMoving(float deltaX, float deltaY) {
        }

        /** A touch on the sticker ended. */
        default void onStickerMoveEnd(Sticker sticker) {
        }

        /** A drag moved the sticker. */
        default void onStickerMoved(Sticker sticker) {
        }

        /** A scale icon drag ended. */
        default void onStickerRotated(Sticker sticker) {
        }

        /** A scale icon drag went on by (deltaX, deltaY). */
        default void onStickerRotating(float deltaX, float deltaY) {
        }

        default void onStickerRemoved(Sticker sticker) {
        }

        /** A touch made the sticker the current one. */
        default void onStickerSelected(Sticker sticker) {
        }

        /** A touch on the current sticker. */
        default void onStickerFocused(Sticker sticker) {
        }

        /** A touch beside the stickers left none current. */
        default void onStickerDeselected() {
        }

        default void onTextStickerClicked(Sticker sticker) {
        }
    }

    /**
     * Stickers are drawn only while this is true. ImageSaver clears it while it draws the view, as
     * the saved picture takes the stickers from getStickerLayer().
     */
    public boolean showStickers = true;
    /**
     * Drawing order, last on top. findSticker searches from the end so the topmost sticker is hit
     * first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private List<StickerIcon> icons = new ArrayList<>();
    private StickerListener listener = new StickerListener() {
    };
    /**
     * handling is the current sticker, last is the one current before it, and touched is the
     * sticker hit at the down for this gesture.
     */
    private Sticker handling, last, touched;
    private StickerIcon icon;
    /**
     * enabled starts false, so no sticker reacts to touches until setStickerEnabled(true).
     * wasCurrent tells whether the touched sticker was already current at the down.
     */
    private boolean enabled, moved, wasCurrent;
    private float downX, downY, lastX, lastY;
    /**
     * Icon circles are 14 dp in radius; the hit area is 1.5 times that.
     */
    private final float radius = 14 * getResources().getDisplayMetrics().density;
    protected final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
    }

    /** Adds the sticker in the middle of the view (shrunk to fit), as the current one. */
    public void addSticker(Sticker sticker) {
        int w = getWidth(), h = getHeight();
        if (w > 0 && h > 0) {
            // Shrinks to fit within 80% of the view but never enlarges. Example: a 1000x800 view
            // and a 500x2000 sticker give min(2, 0.4) * 0.8 = 0.32. Before layout, with a zero
            // size, the matrix is left untouched.
            float k = Math.min(1, .8f * Math.min((float) w / sticker.getWidth(), (float) h / sticker.getHeight()));
            sticker.matrix.setScale(k, k);
            sticker.matrix.postTranslate((w - k * sticker.getWidth()) / 2, (h - k * sticker.getHeight()) / 2);
        }
        sticker.view = this;
        stickers.add(sticker);
        setHandlingSticker(sticker);
        listener.onStickerAdded(sticker);
    }

    /** The live list, bottom one first. */
    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setHandlingSticker(Sticker sticker) {
        // The outgoing sticker becomes last even when the same sticker is set again.
        if (handling != null) {
            handling.setSelected(false);
            last = handling;
        }
        handling = sticker;
        if (sticker != null) sticker.setSelected(true);
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return handling;
    }

    /** The sticker that was current before the one now current (or before none was). */
    public Sticker getLastHandlingSticker() {
        return last;
    }

    /** Makes the sticker whose edit was cancelled current again, as it was. */
    public void cancelStickerEdit() {
        // Restores last only if it has not been removed from the list.
        if (stickers.contains(last)) setHandlingSticker(last);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
    }

    public void setStickerEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public StickerListener getStickerListener() {
        return listener;
    }

    /** A transparent picture of the view's size with only the stickers, at their alpha. */
    public Bitmap getStickerLayer() {
        // createBitmap throws if the view has zero width or height, so this needs a laid-out view.
        Bitmap layer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layer);
        // Draws whether or not showStickers is set, and without the frame or icons.
        for (Sticker sticker : stickers) sticker.draw(canvas);
        return layer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With stickers hidden, the frame and icons are hidden as well.
        if (!showStickers) return;
        for (Sticker sticker : stickers) sticker.draw(canvas);
        if (handling == null || !handling.isSelected()) return;
        float[] p = handling.corners();
        paint.setStyle(Paint.Style.STROKE);
        // Joins corners in the order 0, 1, 3, 2, so corners 0 and 3 are diagonal opposites. Corner
        // k sits at p[2k] and p[2k + 1].
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, paint);
        paint.setStyle(Paint.Style.FILL);
        for (StickerIcon i : icons) {
            if (!i.event.showsOn(handling)) continue;
            // gravity picks the corner the icon is drawn on.
            float x = p[2 * i.gravity], y = p[2 * i.gravity + 1];
            canvas.drawCircle(x, y, radius, paint);
            i.drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
            i.drawable.draw(canvas);
        }
    }

    private StickerIcon findIcon(float x, float y) {
        if (handling == null || !handling.isSelected()) return null;
        float[] p = handling.corners();
        for (StickerIcon i : icons) {
            if (i.event.showsOn(handling) && Math.hypot(x - p[2 * i.gravity], y - p[2 * i.gravity + 1]) <= 1.5 * radius) {
                return i;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            icon = null;
            touched = null;
            moved = false;
            downX = lastX = x;
            downY = lastY = y;
            // Icons are checked first, so an icon over another sticker wins.
            if (enabled && (icon = findIcon(x, y)) != null) {
                icon.event.onActionDown(this, event);
            } else if (enabled && (touched = findSticker(x, y)) != null) {
                wasCurrent = touched == handling;
                if (wasCurrent) {
                    listener.onStickerFocused(touched);
                } else {
                    setHandlingSticker(touched);
                    listener.onStickerSelected(touched);
                }
            } else if (enabled && handling != null) {
                // A down beside all stickers drops the current one, and the touch still goes on to
                // onPieceTouch.
                setHandlingSticker(null);
                listener.onStickerDeselected();
            }
        }
        // On ACTION_DOWN, a false result from onPieceTouch means Android delivers no more events
        // from this gesture to the view.
        if (icon == null && touched == null) return onPieceTouch(event);
        if (action == MotionEvent.ACTION_MOVE) {
            if (icon != null) {
                icon.event.onActionMove(this, event);
            } else if (moved || Math.hypot(x - downX, y - downY) > slop) {
                moved = true;
                touched.matrix.postTranslate(x - lastX, y - lastY);
                listener.onStickerMoving(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (icon != null) {
                icon.event.onActionUp(this, event);
            } else {
                // onStickerMoveEnd fires for every touch that ended on a sticker. A tap counts as
                // a text click only if the sticker was current before the down, so the first tap
                // selects and a second tap asks for an edit.
                listener.onStickerMoveEnd(touched);
                if (moved) listener.onStickerMoved(touched);
                else if (wasCurrent && touched instanceof TextSticker) listener.onTextStickerClicked(touched);
            }
        }
        invalidate();
        return true;
    }

    /** A touch that hits no sticker; true to go on receiving it. */
    protected boolean onPieceTouch(MotionEvent event) {
        // The default declines, so touches that miss every sticker are not consumed.
        return false;
    }
}
