/*
 * Returns the plain text of an HTML string, using whichever fromHtml overload suits the running
 * Android version.
 */
package com.sytenex.radio.Utils;

import android.os.Build;
import android.text.Html;

public class TextUtils {

    public static String stripHtml(String html) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }

}
