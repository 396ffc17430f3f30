/*
 * Reads and writes int entries in a private preferences file named editor; getRotationOffset gives
 * 0 when nothing was stored, and writes go through apply, which returns before the value reaches
 * disk.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The editor's stored rotation offsets, in degrees. */
public class PrefsHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("editor", Context.MODE_PRIVATE);
    }

    public static int getRotationOffset(Context context) {
        return prefs(context).getInt("rotation_offset", 0);
    }

    public static void setRotationOffset(Context context, int degrees) {
        prefs(context).edit().putInt("rotation_offset", degrees).apply();
    }

    public static void setCounterRotationOffset(Context context, int degrees) {
        prefs(context).edit().putInt("counter_rotation_offset", degrees).apply();
    }
}
