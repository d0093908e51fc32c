package markdown

import android.widget.TextView
import app.ui2.setMarkdownText

/**
 * Renders the markdown text into this view in the brand theme of its context; null shows no text.
 */
fun TextView.setMarkdownText(text: String?) = setMarkdownText(context, text.orEmpty())
