@file:JvmName("PluralStrings")

package com.ralnoto.tracker.legacy.utils

import android.content.Context
import android.content.res.Resources

/**
 * The text of a quantity: from the plurals resource, or from a plain string resource taking the
 * quantity as its argument; fallback when there is neither.
 */
fun getSafePluralOrSingleString(context: Context, quantity: Int, resId: Int, fallback: String): String =
    try {
        context.resources.getQuantityString(resId, quantity, quantity)
    } catch (e: Resources.NotFoundException) {
        try {
            context.getString(resId, quantity)
        } catch (e2: Resources.NotFoundException) {
            fallback
        }
    }
