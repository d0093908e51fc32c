/*
 * Formats a nullable integer count with a short unit label, or returns the absent-value string for
 * null.
 */
package app.format

import android.content.Context

import com.ralnoto.tracker.legacy.utils.Logger2

import app.resources.ResourceIdsPrimary

object IntegerFormatter {
    /**
     * Plain toString is used, so there is no locale digit grouping; a Throwable from the resource
     * lookup is logged and replaced by the absent-value text.
     */
    fun formatCount(context: Context, value: Int?): String {
        if (value != null) {
            try {
                return value.toString() + " " + context.getString(ResourceIdsPrimary.unit_short_name_count)
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
        return context.getString(ResourceIdsPrimary.common_absent_value)
    }

    /**
     * Same output shape, using unit_short_name_count_short, but with no try, so a failing
     * getString reaches the caller.
     */
    fun formatCountShort(context: Context, value: Int?): String {
        return if (value != null) {
            value.toString() + " " + context.getString(ResourceIdsPrimary.unit_short_name_count_short)
        } else {
            context.getString(ResourceIdsPrimary.common_absent_value)
        }
    }
}
