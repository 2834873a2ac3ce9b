/*
 * Makes link taps in a TextView open in a custom tab. On finger release, the touch point is mapped
 * to a text offset, and the first URLSpan there is opened through CustomTabsUtils; all other touch
 * actions go to LinkMovementMethod.
 */
package com.sytenex.radio.Utils;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class MovementCheckUtils extends LinkMovementMethod {
    private Context mContext;

    public MovementCheckUtils(Context context){
        this.mContext = context;
    }

    @Override
    public boolean onTouchEvent(TextView widget, android.text.Spannable buffer, MotionEvent event)
    {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates by removing padding and adding
            // scroll, so the lookup still works in scrolled text.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first span at the offset is opened.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
                CustomTabsUtils.launchCustomTabItem(mContext, link[0].getURL());
            }
            // The release is always consumed, even without a link, so the parent's own link click
            // never runs on it.
            return true;
        } else {
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
