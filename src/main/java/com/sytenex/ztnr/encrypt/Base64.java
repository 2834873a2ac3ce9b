package com.sytenex.ztnr.encrypt;

/**
 * Base64 (standard alphabet, with padding, no line breaks) used by BlowFishEncrypt
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String message) {
        // Input that is not valid Base64 throws IllegalArgumentException.
        return android.util.Base64.decode(message, android.util.Base64.NO_WRAP);
    }
}
