package design

import android.content.res.Resources

/**
 * Margins (in pixels, for the current display density) of the message and "show more" rows of
 * the content sections.
 */
object Spacing {
    private fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic val horizontal: Int get() = dp(16)
    @JvmStatic val messageTop: Int get() = dp(8)
    @JvmStatic val messageBottom: Int get() = dp(8)
    @JvmStatic val linkTop: Int get() = dp(4)
    @JvmStatic val linkBottom: Int get() = dp(12)
}
