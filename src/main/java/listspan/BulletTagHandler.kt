/*
 * Marks HTML list items for Html.fromHtml. An opening li drops a zero-length BulletMarker at the
 * current end. A closing li appends a newline, removes the last marker and covers the range from
 * it to the end, newline included, with a BulletSpan.
 */
package listspan

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.BulletSpan
import org.xml.sax.XMLReader

class BulletTagHandler : Html.TagHandler {

    /**
     * Carries no data; its position alone records where an item starts.
     */
    class BulletMarker

    override fun handleTag(
        opening: Boolean,
        tag: String,
        output: Editable,
        xmlReader: XMLReader
    ) {
        if (tag == "li" && opening) {
            output.setSpan(
                BulletMarker(), output.length, output.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        if (tag == "li" && !opening) {
            output.append("\n")
            val markers = output.getSpans(0, output.length, BulletMarker::class.java)
            val lastMarker = markers.lastOrNull()
            if (lastMarker != null) {
                val start = output.getSpanStart(lastMarker)
                output.removeSpan(lastMarker)
                if (start != output.length) {
                    output.setSpan(BulletSpan(), start, output.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }
}
