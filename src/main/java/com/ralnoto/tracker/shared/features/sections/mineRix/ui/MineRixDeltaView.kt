package com.ralnoto.tracker.shared.features.sections.mineRix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import kotlin.math.abs

/**
 * One health-score change in a delta row: the amount with its sign ("+12", "-3") in the colour of
 * the change. showValue sets the sign and colour and shows the view, hide hides it, setIcon writes
 * the amount.
 */
class MineRixDeltaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var sign: String = ""

    init {
        gravity = Gravity.CENTER
    }

    /**
     * colorResId is a colour resource; 0 keeps the current text colour.
     */
    fun showValue(sign: String, colorResId: Int) {
        this.sign = sign
        if (colorResId != 0) {
            setTextColor(ContextCompat.getColor(context, colorResId))
        }
        visibility = View.VISIBLE
    }

    /**
     * Keeps the view's place in the row so the other changes stay aligned.
     */
    fun hide() {
        sign = ""
        visibility = View.INVISIBLE
    }

    fun setIcon(delta: Int) {
        text = "$sign${abs(delta)}"
    }
}
