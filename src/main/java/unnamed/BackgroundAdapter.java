/*
 * Builds one of three option lists, chosen by which constructor runs, and shows each option as an
 * image in a ChoiceAdapter list. bind picks how to draw an option from its fields, testing isColor
 * first, then a photo drawable, then a drawable resource id. A tap hands the tapped
 * BackgroundOption itself to the listener. The list is filled only in the constructors and never
 * changes afterwards.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zalsaro.beauty.camera.snap.R;

import java.util.ArrayList;
import java.util.List;

/** Background choices: plain colours, gradient drawables, or the pieces' photos to blur. */
public class BackgroundAdapter extends ChoiceAdapter {
    public interface Listener {
        void onBackgroundSelected(BackgroundOption option);
    }

    /** A colour (value), a drawable resource (value, drawable null), or a photo to blur (drawable). */
    public static class BackgroundOption {
        /**
         * bind never reads isBlurred; it only travels to the listener with the option.
         */
        public boolean isColor, isBlurred;
        public int value;
        public Drawable drawable;
        /**
         * Also the item's content description: a hex colour string, a resource entry name, or
         * "blur" for every photo.
         */
        private final String name;

        public BackgroundOption(int value, String name, boolean isColor) {
            this.value = value;
            this.name = name;
            this.isColor = isColor;
        }
    }

    private static final String[] COLORS = {"#FFFFFF", "#000000", "#F44336", "#FF9800", "#FFEB3B", "#4CAF50",
            "#2196F3", "#3F51B5", "#9C27B0", "#E91E63", "#795548", "#9E9E9E"};
    private static final int[] GRADIENTS = {R.drawable.gradient_1, R.drawable.gradient_2, R.drawable.gradient_3,
            R.drawable.gradient_4};
    private final List<BackgroundOption> options = new ArrayList<>();
    private final Listener listener;

    /** The plain colours. */
    public BackgroundAdapter(Context context, Listener listener) {
        this.listener = listener;
        // Color.parseColor turns each "#RRGGBB" string into an opaque ARGB int kept in value, with
        // the string itself kept as name.
        for (String color : COLORS) options.add(new BackgroundOption(Color.parseColor(color), color, true));
    }

    /** The gradient drawables; the flag only picks this form. */
    public BackgroundAdapter(Context context, Listener listener, boolean gradients) {
        this.listener = listener;
        // Here value holds the resource id, and drawable stays null so bind loads the image by id.
        for (int id : GRADIENTS) options.add(new BackgroundOption(id, context.getResources().getResourceEntryName(id), false));
    }

    /** The pieces' photos, each to be blurred into the background. */
    public BackgroundAdapter(Context context, Listener listener, List<Drawable> photos) {
        this.listener = listener;
        for (Drawable photo : photos) {
            // Photo options share value 0 and the name "blur"; only drawable tells them apart.
            BackgroundOption option = new BackgroundOption(0, "blur", false);
            option.isBlurred = true;
            option.drawable = photo;
            options.add(option);
        }
    }

    @Override
    void bind(View item, int position) {
        BackgroundOption option = options.get(position);
        ImageView image = (ImageView) item;
        image.setContentDescription(option.name);
        if (option.isColor) {
            image.setImageDrawable(new ColorDrawable(option.value));
        } else if (option.drawable != null) {
            // A copy, so the list does not move the bounds of the piece's own drawable.
            image.setImageDrawable(option.drawable.getConstantState().newDrawable());
        } else {
            // Reached only for gradient options, where value is a drawable resource id.
            image.setImageDrawable(ContextCompat.getDrawable(item.getContext(), option.value));
        }
    }

    @Override
    void onPick(int position) {
        // The listener gets the stored option, whose drawable is the photo's own, not the copy
        // shown in the list.
        listener.onBackgroundSelected(options.get(position));
    }

    @Override
    public int getItemCount() {
        return options.size();
    }
}
