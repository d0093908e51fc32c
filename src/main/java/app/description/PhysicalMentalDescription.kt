package app.description

import android.content.Context
import android.text.SpannableStringBuilder
import app.revelation.HsRevelationSpanFactory

/**
 * The description of the health score's physical and mental halves shown under the wheel header;
 * the same text as the revelation screen's.
 */
object PhysicalMentalDescription {

    fun describe(context: Context): SpannableStringBuilder = HsRevelationSpanFactory.create(context)
}
