/*
 * Replaces each "%(key)s" marker in the text with its paired value, applying the pairs in the
 * order given.
 */
package com.ralnoto.tracker.legacy.common

object TemplateFiller {
    fun fillPlaceholders(text: String, vararg replacements: Pair<String, String>): String {
        var result = text
        for ((key, value) in replacements) {
            result = result.replace("%($key)s", value)
        }
        return result
    }
}
