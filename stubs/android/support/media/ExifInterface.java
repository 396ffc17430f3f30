package android.support.media;

import java.io.IOException;

/**
 * Stand-in for the old support library's ExifInterface (not served), the one class Picasso 2.71828
 * needs from it: its file constructor over androidx's ExifInterface, which gives getAttributeInt.
 */
public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
