/*
 * Clickable link span that underlines its text and, on click, passes its click handler to the
 * callback only when both are set, logging any exception the callback throws.
 */
package markdown;

import android.text.TextPaint;
import android.view.View;

import com.ralnoto.tracker.legacy.utils.Logger2;

public class UnderlinedMarkdownSpan extends MarkdownSpan {

    @Override
    public void onClick(View view) {
        try {
            if (getCallback() != null && getClickHandler() != null) {
                getCallback().onLinkClick(view, getClickHandler());
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setUnderlineText(true);
    }

}
