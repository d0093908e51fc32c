package app.revelation

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import app.resources.R

/**
 * The text that explains what the health score is made of: the sentence with the names of its two
 * halves, physical health and mental wellbeing, in bold.
 */
object HsRevelationSpanFactory {

    fun create(context: Context): SpannableStringBuilder {
        val physical = context.getString(R.string.hs_revelation_physical_health)
        val mental = context.getString(R.string.hs_revelation_mental_wellbeing)
        val text = context.getString(R.string.hs_revelation_score_description, physical, mental)
        val builder = SpannableStringBuilder(text)
        bold(builder, text, physical)
        bold(builder, text, mental)
        return builder
    }

    private fun bold(builder: SpannableStringBuilder, text: String, part: String) {
        val start = text.indexOf(part)
        if (start >= 0) {
            builder.setSpan(StyleSpan(Typeface.BOLD), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
