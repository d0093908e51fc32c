/*
 * Movement method that turns a finger-down on a TextView into a URL callback. The touch point
 * becomes a text offset, and the URLSpan at that offset supplies the URL; with no span there, the
 * whole text is parsed as a URI instead. The listener's boolean decides whether the event counts
 * as consumed.
 */
package com.ralnoto.tracker.legacy.activities.about;

import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.utils.Logger2;

public class LinkClickMethod extends LinkMovementMethod {

    private UrlClickListener listener;

    public LinkClickMethod(UrlClickListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        boolean handled;
        if (action == MotionEvent.ACTION_DOWN) {
            try {

                // Touch coordinates are in view space; subtracting the padding and adding the
                // scroll gives text-layout coordinates. For example, x=120 with left padding 16
                // and scrollX 0 gives 104.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Link
                URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                // Only the first span at the offset is used.
                if (link.length != 0) {

                    String url = link[0].getURL();

                    handled = listener != null ? listener.onUrlClicked(url) : false;

                } else {
                    // With no span, the full buffer text becomes the URI, so any non-empty text
                    // reaches the listener.
                    Uri uri = Uri.parse(buffer.toString());
                    if (uri != null && !uri.toString().isEmpty()) {
                        handled = listener != null ? listener.onUrlClicked(uri.toString()) : false;
                    } else {
                        handled = false;
                    }
                }

            } catch (Exception ex) {
                Logger2.logException(ex);
                // Any failure, such as a null layout, is logged, and the event goes to
                // LinkMovementMethod's own handling.
                return super.onTouchEvent(widget, buffer, event);
            }
            if (handled) {
                return true;
            }
        }
        // Every event other than a handled ACTION_DOWN, including ACTION_UP, returns false without
        // calling super.
        return false;
    }

    public static interface UrlClickListener {
        public boolean onUrlClicked(String url);
    }
}
