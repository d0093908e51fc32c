/*
 * Binds a list row that shows an empty placeholder wheel behind a tappable card; tapping the card
 * starts the intent passed to bind from the given activity. bind also fills the description from a
 * string template and paints the bottom curve from two theme colors. The four views are looked up
 * once in the constructor, so the inflated layout must contain each of those ids. create inflates
 * the row layout without attaching it to the parent.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.ralnoto.tracker.legacy.utils.Logger2

import em.CurveDrawable

import fm.WheelUiModel

import app.resources.R

import app.ui2.Callback
import app.ui2.TemplateFormatter

import brand.BrandTheme

class AssessmentViewHolder(
    view:View
) : RecyclerView.ViewHolder(view), Callback {

    private val wheelLayout: WheelLayoutView = view.findViewById(R.id.wheelLayoutView)
    private val assessmentCard: CardView = view.findViewById(R.id.hsAssessmentCard)
    private val bottomCurveView: View = view.findViewById(R.id.bottomCurveView)
    private val descriptionText: TextView = view.findViewById(R.id.hsAssessmentDescriptionTv)

    // Empty wheel shown behind the assessment card
    private val uiModel : WheelUiModel = WheelUiModel("", null, emptyList())

    /**
     * A null intent only logs. runCatching discards any exception thrown by startActivity, such as
     * having no activity to handle the intent, so such a tap has no visible effect.
     */
    private fun onAssessmentClick(intent: Intent?, activity: Activity) {

        runCatching {
            if (intent != null) {
                activity.startActivity(intent)
            } else {
                Logger2.logInfo("Intent is null, cannot start assessment activity")
            }
        }
    }

    fun bind(activity: Activity, brandManager: BrandTheme, intent: Intent?) {

        // Both wheel callbacks are empty, so only the card reacts to taps and the wheel itself
        // does not.
        wheelLayout.bind(
            brandManager,
            uiModel,
            clickAction = {},
            saveToHealthConnectClick = {}
        )
        // The listener captures this bind's intent and activity and replaces the listener from any
        // earlier bind of a reused holder.
        assessmentCard.setOnClickListener { onAssessmentClick(intent, activity) }

        // The minutes_count placeholder in the template is always filled with the fixed text 3.
        descriptionText.text = TemplateFormatter.format(
            activity.getString(R.string.hs_assessment_duration_title),
            "minutes_count" to "3"
        )


        // A new CurveDrawable is built on every bind from the theme's start and end curve colors.
        val startColor = brandManager.getThemeColor(itemView.context, R.attr.curveStartColor)
        val endColor = brandManager.getThemeColor(itemView.context, R.attr.curveEndColor)
        bottomCurveView.background = CurveDrawable(startColor, endColor)
    }
    /**
     * Looks up headerView on each call and does nothing if the layout has no view with that id.
     */
    fun setHeaderColor(color: Int) {
        itemView.findViewById<View>(R.id.headerView)?.setBackgroundColor(color)
    }


    companion object {
        fun create(parent: ViewGroup): AssessmentViewHolder =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.wheel_assessment_item_layout, parent, false)
                .let(::AssessmentViewHolder)
    }
}
