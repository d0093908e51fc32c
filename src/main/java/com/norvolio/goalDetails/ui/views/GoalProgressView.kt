/*
 * Shows up to two icon-and-text pairs of goal progress from a joined goal model: periods left to
 * complete and days left in the goal. Each bind shows the container and hides both pairs, then
 * reveals a pair only when its text is non-null. When the color key is present, BrandTheme
 * resolves it to a color that is applied to the text and, as a tint list, to the icon.
 */
package com.norvolio.goalDetails.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import app.goals.ui3.LayoutIds
import app.goals.ui3.ViewIds
import app.goals4.JoinedGoalDetailsUiModel
import brand.BrandTheme

class GoalProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, LayoutIds.view_goal_progress, this)
    }

    fun bind(brandManager: BrandTheme, joinedGoalUiModel: JoinedGoalDetailsUiModel) {
        findViewById<View>(ViewIds.progress_container).isVisible = true
        val leftIcon: ImageView = findViewById(ViewIds.periods_left_icon)
        val leftText: TextView = findViewById(ViewIds.periods_left_text)
        val rightIcon: ImageView = findViewById(ViewIds.days_left_icon)
        val rightText: TextView = findViewById(ViewIds.days_left_text)
        // Hiding all four views first means a rebind with a null text leaves no stale pair from an
        // earlier bind.
        leftIcon.isVisible = false
        leftText.isVisible = false
        rightIcon.isVisible = false
        rightText.isVisible = false

        joinedGoalUiModel.periodsLeftToCompleteText?.let {
            leftIcon.isVisible = true
            leftText.isVisible = true
            leftText.text = it
            joinedGoalUiModel.periodsLeftToCompleteTextColor?.let {
                val color = brandManager.getThemeColor(context, it)
                leftText.setTextColor(color)
                ImageViewCompat.setImageTintList(leftIcon, ColorStateList.valueOf(color))
            }
        }
        joinedGoalUiModel.daysInGoalLeft?.let {
            rightIcon.isVisible = true
            rightText.isVisible = true
            rightText.text = it
            // The days pair is tinted from the same color field as the periods pair.
            joinedGoalUiModel.periodsLeftToCompleteTextColor?.let {
                val color = brandManager.getThemeColor(context, it)
                rightText.setTextColor(color)
                ImageViewCompat.setImageTintList(rightIcon, ColorStateList.valueOf(color))
            }
        }
    }
}
