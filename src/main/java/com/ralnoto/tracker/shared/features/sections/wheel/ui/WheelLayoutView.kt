/*
 * Builds a FrameLayout with a wheel image, a score centred over it, a band label at the bottom and
 * an info button in the top end corner, and bind fills them from a WheelUiModel. The fade and
 * height animators write the wheel parts' alpha and visibility and this view's own layout params.
 * They are returned unstarted, so a caller can start or chain them. setFoldState jumps straight to
 * a state.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.model.WheelSector
import brand.BrandTheme
import fm.WheelUiModel

/**
 * The health-score wheel with its score in the middle, the score's band below it and an info
 * button in the top corner.
 * It can be folded down to the height of the info row; the fold and unfold animators change the
 * height and the wheel's visibility, setFoldState applies a state without animation.
 */
class WheelLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val wheelImageView = WheelImageView(context)
    private val scoreText = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
    }
    private val bandText = TextView(context).apply {
        gravity = Gravity.CENTER
    }
    private val infoButton = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_dialog_info)
        contentDescription = "info"
    }
    /**
     * This is 48 dp in pixels, rounded down, so at density 3.0 it is 144 px. It is both the folded
     * height and the info button's side, so the folded view holds just the button row.
     */
    private val foldedHeight: Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()
    /**
     * The platform's short animation time, read once per view and used by every animator here.
     */
    private val animDuration: Long = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

    init {
        // FrameLayout draws children in the order they are added, so the score and band draw over
        // the wheel and the info button draws on top.
        addView(wheelImageView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(scoreText, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(bandText, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        addView(infoButton, LayoutParams(foldedHeight, foldedHeight, Gravity.TOP or Gravity.END))
    }

    fun bind(
        brandManager: BrandTheme,
        wheelUiModel: WheelUiModel,
        clickAction: (WheelSector) -> Unit,
        saveToHealthConnectClick: () -> Unit
    ) {
        scoreText.text = wheelUiModel.scoreText
        // With no band resource the label is empty rather than the text "null".
        bandText.text = wheelUiModel.bandTextRes?.let { context.getString(it) }.orEmpty()
        wheelImageView.setup(brandManager, wheelUiModel, clickAction)
        infoButton.setOnClickListener { saveToHealthConnectClick() }
    }

    /** Folded: only the info row shows. Unfolded: the whole wheel with its natural height. */
    fun setFoldState(folded: Boolean) {
        val wheelVisibility = if (folded) View.INVISIBLE else View.VISIBLE
        wheelImageView.visibility = wheelVisibility
        scoreText.visibility = wheelVisibility
        bandText.visibility = wheelVisibility
        // Alpha is reset so a fade stopped midway leaves no part half-transparent.
        wheelImageView.alpha = 1f
        scoreText.alpha = 1f
        bandText.alpha = 1f
        // Without layout params the height is left as it is; writing them back through the setter
        // requests a new layout.
        layoutParams?.let {
            it.height = if (folded) foldedHeight else ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = it
        }
    }

    /**
     * Fades the wheel, score and band out, then makes them INVISIBLE so they keep their space.
     */
    fun createHideWheelAnimator(): Animator = fadeWheel(1f, 0f, View.INVISIBLE)

    fun createShowWheelAnimator(): Animator = fadeWheel(0f, 1f, View.VISIBLE)

    fun createFoldHeightAnimator(): Animator = heightAnimator(fromHeight = { height }, toHeight = { foldedHeight })

    /**
     * The target is the height of the wheel image alone, measured at the current width, not that
     * of the whole frame.
     */
    fun createUnfoldHeightAnimator(): Animator = heightAnimator(fromHeight = { height }, toHeight = { fullHeight() })

    private fun fullHeight(): Int {
        // The exact current width and an unlimited height give the wheel's natural height; before
        // the first layout the width is 0.
        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        wheelImageView.measure(widthSpec, heightSpec)
        return wheelImageView.measuredHeight
    }

    private fun fadeWheel(from: Float, to: Float, endVisibility: Int): Animator {
        val animator = ValueAnimator.ofFloat(from, to)
        animator.duration = animDuration
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            wheelImageView.alpha = value
            scoreText.alpha = value
            bandText.alpha = value
        }
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            // The parts are made visible at the start so a fade-in can be seen, and onAnimationEnd
            // sets the final visibility, also when the animator is cancelled.
            override fun onAnimationStart(animation: Animator) {
                wheelImageView.visibility = View.VISIBLE
                scoreText.visibility = View.VISIBLE
                bandText.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                wheelImageView.visibility = endVisibility
                scoreText.visibility = endVisibility
                bandText.visibility = endVisibility
            }
        })
        return animator
    }

    private fun heightAnimator(fromHeight: () -> Int, toHeight: () -> Int): Animator {
        val animator = ValueAnimator()
        animator.duration = animDuration
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // The heights are read when the animation starts, after the earlier steps ran.
                (animation as ValueAnimator).setIntValues(fromHeight(), toHeight())
            }
        })
        animator.setIntValues(0, 0)
        animator.addUpdateListener {
            // Each frame writes the height into this view's layout params, so folding from 600 px
            // to 144 px steps the height down over animDuration.
            layoutParams?.let { params ->
                params.height = it.animatedValue as Int
                layoutParams = params
            }
        }
        return animator
    }
}
