/*
 * Collects picker options as extras on one Intent and starts ImagePickerActivity with it; nothing
 * comes back as an activity result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/** Opens the photo picker; each picked photo goes to the editor's loadImageFile. */
public class ImagePicker {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Intent intent = new Intent();

        /** How many photos are picked before the picker closes. */
        public Builder setPhotoCount(int count) {
            // Without this call the activity falls back to one photo.
            intent.putExtra(ImagePickerActivity.PHOTO_COUNT, count);
            return this;
        }

        /** Kept for the callers; the picker offers no camera. */
        public Builder setShowCamera(boolean show) {
            return this;
        }

        public Builder setShowGif(boolean show) {
            // False makes the activity's query leave out image/gif entries; true shows them.
            intent.putExtra(ImagePickerActivity.SHOW_GIF, show);
            return this;
        }

        /** Kept for the callers; every photo in the list shows as its own thumbnail. */
        public Builder setPreviewEnabled(boolean enabled) {
            return this;
        }

        public void start(Activity activity) {
            // setClass fills in the target only here, after all extras are in place.
            activity.startActivity(intent.setClass(activity, ImagePickerActivity.class));
        }
    }
}
