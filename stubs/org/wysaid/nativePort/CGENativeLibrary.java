package org.wysaid.nativePort;

/**
 * Stand-in for CGE's native renderer (not served for the JVM): setLoadImageCallback only keeps the
 * callback. Filters do not go through it (see BitmapUtils).
 */
public class CGENativeLibrary {
    public interface LoadImageCallback {
    }

    static LoadImageCallback callback;

    /**
     * arg is dropped here, while CGE hands it back to the callback.
     */
    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        CGENativeLibrary.callback = callback;
    }
}
