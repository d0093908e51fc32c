/*
 * Pairs one rule type with its numeric limit. Checks are delegated to that type, and the
 * description is built from the type's string resource with its count placeholder filled in.
 */
package com.ralnoto.tracker.legacy.features.registration

import android.content.Context
import android.os.Parcelable
import com.ralnoto.tracker.legacy.common.TemplateFiller
import com.ralnoto.tracker.legacy.utils.getSafePluralOrSingleString
import kotlin.math.abs
import kotlinx.parcelize.Parcelize

@Parcelize
data class PasswordValidationRule(val ruleType: PasswordValidationRuleType, val value: Int) : Parcelable {
    fun validate(password: String): Boolean {
        return ruleType.check(password, value)
    }

    fun describe(context: Context): String {
        // abs(value) lets a negative limit such as -1 be described as a count of 1.
        val rawString = getSafePluralOrSingleString(context, abs(value), ruleType.descriptionTemplate, "")
        return TemplateFiller.fillPlaceholders(rawString, "count" to abs(value).toString())
    }
}
