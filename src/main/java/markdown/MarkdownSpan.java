/*
 * Base for the clickable markdown spans. It holds the click listener and the HtmlRenderer that
 * subclasses pass on when clicked, plus an underline flag and a url; subclasses decide drawing and
 * click handling.
 */
package markdown;

import android.text.style.ClickableSpan;

import listener.LinkClickListener;

public abstract class MarkdownSpan extends ClickableSpan implements Cloneable {

    private String url;
    private boolean underlined;
    private LinkClickListener callback;
    private HtmlRenderer clickHandler;

    public MarkdownSpan() {
        this.underlined = false;
    }

    /**
     * Object.clone makes a shallow copy, so a cloned span shares the same listener and handler
     * objects.
     */
    @Override
    protected MarkdownSpan clone() throws CloneNotSupportedException {
        return (MarkdownSpan) super.clone();
    }

    public LinkClickListener getCallback() {
        return callback;
    }


    protected HtmlRenderer getClickHandler() {
        return clickHandler;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }


    public void setCallback(LinkClickListener clickListener) {
        this.callback = clickListener;
    }

    public void setClickHandler(HtmlRenderer clickHandler) {
        this.clickHandler = clickHandler;
    }

    void setUrl(String url) {
        this.url = url;
    }
}
