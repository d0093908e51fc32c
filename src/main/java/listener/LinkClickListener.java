package listener;

import android.view.View;

import markdown.HtmlRenderer;

/**
 * Receives clicks on a markdown link in a text view; returns whether the link was opened.
 */
public interface LinkClickListener {

    boolean onLinkClick(View view, HtmlRenderer link);

    /**
     * Same as onLinkClick.
     */
    default boolean onLinkClicked(View view, HtmlRenderer link) {
        return onLinkClick(view, link);
    }
}
