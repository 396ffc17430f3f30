/*
 * Returns true on API 29 and above without asking; below that, true only once
 * WRITE_EXTERNAL_STORAGE is granted, matching the folder ImageSaver.saveBitmap picks by the same
 * version test.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/** Whether the app may write its pictures. */
public class PermissionChecker {
    /** From Android 10 on, the app writes to its own folder and needs no permission. */
    public static boolean hasStoragePermission(Context context) {
        return Build.VERSION.SDK_INT >= 29 || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
