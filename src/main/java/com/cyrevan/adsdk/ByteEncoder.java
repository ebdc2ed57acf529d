package com.cyrevan.adsdk;

import android.util.Base64;

/**
 * Encodes bytes as URL-safe Base64 text, so that a URL can travel as one query parameter.
 */
public final class ByteEncoder {
    public static String encode(byte[] data, int offset, int length) {
        // URL_SAFE writes '-' and '_' for '+' and '/', and NO_WRAP leaves out the line breaks that
        // would split the parameter.
        return Base64.encodeToString(data, offset, length, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
