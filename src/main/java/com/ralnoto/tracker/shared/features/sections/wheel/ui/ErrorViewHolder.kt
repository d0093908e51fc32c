/*
 * Binds the error row of the wheel section. bindBrandCurve either paints the bottom curve with the
 * theme's start and end curve colors or hides it. Views are looked up on each call rather than
 * cached, and the null checks let a layout without these ids pass without error.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import em.CurveDrawable

import app.resources.R

import app.ui2.Callback

import brand.BrandTheme

class ErrorViewHolder(
    view: View
) : RecyclerView.ViewHolder(view), Callback {

    /**
     * isBrand defaults to true. False sets the curve to GONE so it takes no space, and the theme
     * colors are not read.
     */
    fun bindBrandCurve(brandManager: BrandTheme, isBrand: Boolean = true) {
        val bottomCurve = itemView.findViewById<View>(R.id.bottomCurveView)
        if (isBrand) {

            val startColor = brandManager.getThemeColor(itemView.context, R.attr.curveStartColor)
            val endColor = brandManager.getThemeColor(itemView.context, R.attr.curveEndColor)
            bottomCurve?.visibility = View.VISIBLE
            bottomCurve?.background =
                CurveDrawable(startColor, endColor)
        } else {
            bottomCurve?.visibility = View.GONE
        }
    }

    fun setHeaderColor(color: Int) {
        itemView.findViewById<View>(R.id.headerView)?.setBackgroundColor(color)
    }

    companion object {

        fun create(parent: ViewGroup): ErrorViewHolder =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.wheel_error_item, parent, false).let { ErrorViewHolder(it) }
    }
}
