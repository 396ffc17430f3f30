/*
 * The dialog is built and shown in one step by create or newInstance, and the caller sets the
 * listener afterwards. The buttons and the cancel callback read the listener only when they fire.
 * The colour state lives in the color field and in the swatch alphas, and pick keeps both in step.
 * Done reads the text at tap time.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalsaro.beauty.camera.snap.R;

/**
 * The text sticker editor, shown over the editor at once: the text, a row of colours, Done and
 * Cancel. Done with text confirms it; Done without text, Cancel or back cancels.
 */
public class StickerEditorFragment extends Dialog {
    public interface Listener {
        void onStickerConfirmed(StickerData data);

        void onStickerCanceled();
    }

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE,
            Color.MAGENTA};
    private Listener listener;
    private int color = Color.WHITE;

    private StickerEditorFragment(Activity activity, StickerData data) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sticker_editor);
        EditText text = findViewById(R.id.dialog_text);
        LinearLayout colors = findViewById(R.id.dialog_list);
        // One swatch per entry in COLORS, each with equal weight so the row splits evenly; child i
        // of the row is always COLORS[i], which the preselect loop below relies on.
        for (int c : COLORS) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(c);
            swatch.setOnClickListener(v -> pick(colors, v, c));
            colors.addView(swatch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        if (data != null) {
            text.setText(data.getText());
            color = data.getColor();
        }
        // Marks the swatch matching the starting colour. A colour from data that is not in COLORS
        // marks none, leaving every swatch at full alpha, though the text still takes the colour.
        for (int i = 0; i < COLORS.length; i++) if (COLORS[i] == color) pick(colors, colors.getChildAt(i), color);
        text.setTextColor(color);
        // cancel() runs this listener and dismiss() does not. So Cancel, back and Done on blank
        // text report a cancel, while Done with text reports only the confirm.
        setOnCancelListener(d -> listener.onStickerCanceled());
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> cancel());
        ((Button) findViewById(R.id.dialog_ok)).setText(R.string.done);
        findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            String s = text.getText().toString();
            // Blank means empty or only whitespace; the text kept is the untrimmed s.
            if (s.trim().isEmpty()) {
                cancel();
            } else {
                dismiss();
                listener.onStickerConfirmed(new StickerData(s, color));
            }
        });
    }

    /** The chosen colour's swatch is shown full, the others faded; the text takes the colour. */
    private void pick(LinearLayout colors, View swatch, int c) {
        color = c;
        for (int i = 0; i < colors.getChildCount(); i++) colors.getChildAt(i).setAlpha(colors.getChildAt(i) == swatch ? 1f : 0.35f);
        ((EditText) findViewById(R.id.dialog_text)).setTextColor(c);
    }

    /** Opens the editor for a new text. */
    public static StickerEditorFragment create(Activity activity) {
        return newInstance(activity, null);
    }

    /** Opens the editor on an existing sticker's text and colour. */
    public static StickerEditorFragment newInstance(Activity activity, StickerData data) {
        StickerEditorFragment editor = new StickerEditorFragment(activity, data);
        editor.show();
        return editor;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Turns the editor's content by the given degrees. */
    public void setRotation(float degrees) {
        findViewById(R.id.dialog_root).setRotation(degrees);
    }
}
