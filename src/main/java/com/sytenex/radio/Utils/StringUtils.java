/*
 * Small string helpers: a null-or-empty test and accent stripping, optionally lower-cased, for
 * comparisons that ignore diacritics.
 */
package com.sytenex.radio.Utils;

import java.text.Normalizer;

public class StringUtils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    // Quita tildes y diacriticos: "Canción" -> "Cancion"
    public static String normalize(String text) {
        // NFD splits each accented letter into a base letter plus combining marks, and \p{M}
        // deletes those marks; a null text throws.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public static String normalizeToLowerCase(String text) {
        return normalize(text).toLowerCase();
    }
}
