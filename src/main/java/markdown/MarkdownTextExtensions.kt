package markdown

import android.widget.TextView

/**
 * Renders the markdown text into this view, links clickable, styled by span
 * (HtmlRenderer.setMarkdownTextWithSpan). Returns whether any link was rendered.
 */
fun TextView.setMarkdownTextWithSpan(text: String?, span: MarkdownSpan): Boolean =
    HtmlRenderer.setMarkdownTextWithSpan(this, text, span)
