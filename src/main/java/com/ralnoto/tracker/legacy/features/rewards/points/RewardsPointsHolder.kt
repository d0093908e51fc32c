/*
 * Binds the four reward categories (lifestyle, body, mind and coach), each shown as a progress
 * view paired with a text label, inside a given root view. Every view is looked up once at
 * construction and may be null, so each later call skips any view that is missing. bindClicks
 * makes both views of a category open that category's details activity. The set*Progress methods
 * push a value into the progress view and write the label. For body, mind and coach, the label
 * also shows a premium icon when AppSettings reports no premium.
 */
package com.ralnoto.tracker.legacy.features.rewards.points

import android.view.View
import androidx.core.content.ContextCompat
import app.core.AppSettings
import app.core.R
import com.ralnoto.tracker.legacy.features.rewards.details.body.BodyDetailsActivity
import com.ralnoto.tracker.legacy.features.rewards.details.coach.CoachDetailsActivity
import com.ralnoto.tracker.legacy.features.rewards.details.lifestyle.LifestyleDetailsActivity
import com.ralnoto.tracker.legacy.features.rewards.details.mind.MindDetailsActivity
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView
import com.ralnoto.tracker.legacy.utils.CommonUtils
import com.ralnoto.tracker.legacy.view.FenveriaTextView

class RewardsPointsHolder(root: View) {

    private val lifestyleProgress: ProgressView?
    private val bodyProgress: ProgressView?
    private val mindProgress: ProgressView?
    private val coachProgress: ProgressView?

    private val lifestyleText: FenveriaTextView?
    private val bodyText: FenveriaTextView?
    private val mindText: FenveriaTextView?
    private val coachText: FenveriaTextView?

    init {
        // These lookups are nullable, so a layout without some of the IDs still builds and those
        // categories simply stay empty.
        lifestyleProgress = root.findViewById(R.id.view_progress_lifestyle)
        bodyProgress = root.findViewById(R.id.view_progress_body)
        mindProgress = root.findViewById(R.id.view_progress_mind)
        coachProgress = root.findViewById(R.id.view_progress_coach)

        lifestyleText = root.findViewById(R.id.text_lifestyle)
        bodyText = root.findViewById(R.id.text_body)
        mindText = root.findViewById(R.id.text_mind)
        coachText = root.findViewById(R.id.text_coach)
    }

    /**
     * Only the body and coach labels get the color, while all four labels get the font style.
     */
    fun applyTextStyle(color: Int, style: Int) {
        bodyText?.setTextColor(color)
        coachText?.setTextColor(color)

        lifestyleText?.setFontStyle(style)
        bodyText?.setFontStyle(style)
        mindText?.setFontStyle(style)
        coachText?.setFontStyle(style)
    }

    fun bindClicks() {
        // The label and the progress view of a category both open the same details screen, so a
        // tap on either one acts the same.
        lifestyleText?.setOnClickListener { view: View -> LifestyleDetailsActivity.start(view.context) }
        lifestyleProgress?.setOnClickListener { view: View -> LifestyleDetailsActivity.start(view.context) }
        // Bottom image padding differs by category: 3 for lifestyle, 4 for body and 0 for coach.
        // Mind keeps whatever padding the view already has.
        lifestyleProgress?.setImagePadding(0, 0, 0, 3)

        bodyText?.setOnClickListener { view: View -> BodyDetailsActivity.start(view.getContext()) }
        bodyProgress?.setOnClickListener { view: View -> BodyDetailsActivity.start(view.context) }
        bodyProgress?.setImagePadding(0, 0, 0, 4)

        mindText?.setOnClickListener { view: View -> MindDetailsActivity.start(view.context) }
        mindProgress?.setOnClickListener { view: View -> MindDetailsActivity.start(view.context) }

        coachText?.setOnClickListener { view: View -> CoachDetailsActivity.start(view.context) }
        coachProgress?.setOnClickListener { view: View -> CoachDetailsActivity.start(view.context) }
        coachProgress?.setImagePadding(0, 0, 0, 0)
    }

    fun setLifestyleProgress(progress: Int) {
        lifestyleProgress?.setProgress(progress)
        lifestyleText?.text = CommonUtils.getFormattedString(lifestyleText!!.context, R.string.points_lifestyle_progress, progress)
    }

    fun setBodyProgress(progress: Int) {
        bodyProgress?.setProgress(progress)
        bodyText?.let {
            // Without premium, the label is formatted with the progress value and gets the premium
            // icon at its end. With premium, the same string is formatted with no progress
            // argument.
            if (!AppSettings.hasPremium()) {
                it.text = CommonUtils.getFormattedString(it.getContext(), R.string.points_body_progress, progress)
                val premiumIcon = ContextCompat.getDrawable(it.getContext(), R.drawable.ic_premium)
                it.setCompoundDrawablesRelative(null, null, premiumIcon, null)
            } else {
                it.text = CommonUtils.getFormattedString(it.getContext(), R.string.points_body_progress)
            }
        }
    }

    fun setMindProgress(progress: Int) {
        mindProgress?.setProgress(progress)
        // Unlike body and coach, the mind label always includes the progress value, and the
        // premium choice only decides whether the icon is added.
        mindText?.let {
            it.text = CommonUtils.getFormattedString(it.context, R.string.points_mind_progress, progress)
            if (!AppSettings.hasPremium()) {
                val premiumIcon = ContextCompat.getDrawable(it.context, R.drawable.ic_premium)
                it.setCompoundDrawablesRelative(null, null, premiumIcon, null)
            }
        }
    }

    fun setCoachProgress(progress: Int) {
        coachProgress?.setProgress(progress)
        coachText?.let {
            // Follows the same premium split as setBodyProgress, using the coach string and views.
            if (!AppSettings.hasPremium()) {
                it.text = CommonUtils.getFormattedString(it.getContext(), R.string.points_coach_progress, progress)
                val premiumIcon = ContextCompat.getDrawable(it.getContext(), R.drawable.ic_premium)
                it.setCompoundDrawablesRelative(null, null, premiumIcon, null)
            } else {
                it.text = CommonUtils.getFormattedString(it.getContext(), R.string.points_coach_progress)
            }
        }
    }
}
