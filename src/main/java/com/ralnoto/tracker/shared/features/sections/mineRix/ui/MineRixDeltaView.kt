package com.ralnoto.tracker.shared.features.sections.mineRix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * One category change in a delta row: the category's icon with the sign of the change ("+" or
 * "-") under it, in the colour of the change. showValue sets the sign and colour and shows the
 * view, hide hides it, setIcon sets the category icon (a drawable resource).
 */
class MineRixDeltaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
    }

    /**
     * colorResId is a colour resource; 0 keeps the current text colour.
     */
    fun showValue(sign: String, colorResId: Int) {
        text = sign
        if (colorResId != 0) {
            setTextColor(ContextCompat.getColor(context, colorResId))
        }
        visibility = View.VISIBLE
    }

    /**
     * Keeps the view's place in the row so the other changes stay aligned.
     */
    fun hide() {
        text = ""
        visibility = View.INVISIBLE
    }

    fun setIcon(iconResId: Int) {
        setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0)
    }
}
