package markdown;

import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A clickable span that reports clicks to the callback, together with its HtmlRenderer handler.
 */
public class LinkClickSpan extends MarkdownSpan {

    public LinkClickSpan() {
        setUnderlined(true);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // A click does nothing until both a callback and a click handler have been set.
        if (getCallback() != null && getClickHandler() != null) {
            getCallback().onLinkClicked(widget, getClickHandler());
        }
    }

    /**
     * This empty override skips ClickableSpan's default link colour and underline, so the text is
     * drawn with the surrounding paint.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
    }

}
