/*
 * Rounds each sensor reading to the nearest quarter turn and reports the signed change from the
 * last quarter to the listener.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Reports each change of the device's quarter turn as a signed angle in degrees: +90 for a quarter
 * turn one way, -90 the other way, -180 for a half turn.
 */
public class OrientationListener extends OrientationEventListener {
    public interface Listener {
        void onRotationChanged(int angle);
    }

    private Listener listener;
    /**
     * -1 until the first known reading, which is only recorded, so nothing is reported for it.
     */
    private int quarter = -1;

    public OrientationListener(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        enable();
    }

    public void stop() {
        disable();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) return;
        // Adding 45 before dividing rounds to the nearest quarter: 350 gives 0 and 60 gives 90.
        int now = (orientation + 45) / 90 % 4 * 90;
        if (quarter >= 0 && now != quarter && listener != null) {
            // Going from 270 to 0 gives (-270 + 540) % 360 - 180 = 90.
            listener.onRotationChanged((now - quarter + 540) % 360 - 180);
        }
        quarter = now;
    }
}
