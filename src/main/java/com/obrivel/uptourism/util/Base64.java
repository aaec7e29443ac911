package com.obrivel.uptourism.util;

/**
 * Base64 text of binary data, used to send images as form fields.
 */
public class Base64 {

    /**
     * Standard Base64 alphabet with padding, on a single line.
     */
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
