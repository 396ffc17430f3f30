package unnamed;

import android.content.Context;

/**
 * Stand-in for the decoder of the hidden settings address, which is not written: decrypt always
 * throws, so AdManager.fetchSettings keeps the requestUrl its caller set (this machine's
 * SettingsServer).
 */
public class IdDecryptor {
    public static String decrypt(Context context, String hidden) {
        throw new UnsupportedOperationException("the settings address decoder is not written");
    }
}
