/*
 * Extensions that tint a TextView's compound drawables and set its text from markdown or with an
 * inline drawable.
 */
package app.ui2

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.annotation.ColorInt
import markdown.HtmlRenderer
import brand.ThemeResolver

fun TextView.tintCompoundDrawables(color: Int) {
    // mutate() keeps the tint from spreading to other users of the same drawable, and empty slots
    // are skipped.
    compoundDrawablesRelative.forEach { it?.mutate()?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }
}

fun TextView.setMarkdownText(context: Context, textWithMarkdowns: String) {
    // Rendering into a throwaway view copies over only the resulting text, and none of the other
    // view changes the renderer may make.
    val dummyTextView = TextView(context)

    val brandTheme = ThemeResolver.resolveTheme(context)

    HtmlRenderer.setMarkdownTextWithSpan(dummyTextView, textWithMarkdowns, brandTheme)

    this.text = dummyTextView.text
}

fun TextView.setTextWithDrawable(
    text: String,
    drawable: Drawable,
    position: Boundary,
    @ColorInt color: Int = this.currentTextColor
) {
    this.setText(
        createDrawableText(text, this, drawable, position, color),
        TextView.BufferType.SPANNABLE
    )
}
