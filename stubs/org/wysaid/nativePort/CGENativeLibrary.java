package org.wysaid.nativePort;

/**
 * Stand-in for CGE's native renderer (not served for the JVM): a(callback, arg) only keeps the
 * callback. Filters do not go through it (see BitmapUtils).
 */
public class CGENativeLibrary {
    public interface a {
    }

    static a callback;

    public static void a(a callback, Object arg) {
        CGENativeLibrary.callback = callback;
    }
}
