package app.common

import android.widget.PopupWindow

/**
 * The helpers of AndroidUtils.kt under the name Kotlin callers address them by
 * (AndroidUtils.dpToPxInt(8), AndroidUtils.classNameHashCode(item), ...).
 */
object AndroidUtils {

    fun dpToPx(dp: Float): Float = app.common.dpToPx(dp)

    fun dpToPxInt(dp: Int): Int = app.common.dpToPxInt(dp)

    fun classNameHashCode(item: Any): Int = item.classNameHashCode()

    /**
     * For adapters whose item lists are typed List<Any?>: a null item has no class, so it throws
     * NullPointerException as the non-null form's callers would.
     */
    @JvmName("classNameHashCodeOfNullable")
    fun classNameHashCode(item: Any?): Int = item!!.classNameHashCode()

    fun dimBackground(window: PopupWindow) = window.dimBackground()
}

/**
 * dpToPxInt for callers that write it on the number: 14.dpToPxInt().
 */
fun Int.dpToPxInt(): Int = dpToPxInt(this)

/**
 * dpToPx for callers that write it on the number: 15f.dpToPx().
 */
fun Float.dpToPx(): Float = dpToPx(this)
