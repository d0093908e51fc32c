/*
 * Shows the wheel row with a fold toggle. bind moves a WheelLayoutView into a placeholder frame,
 * wires its callbacks, paints the bottom curve and restores the fold state. Tapping the fold icon
 * runs a fold or unfold animation and stores the new state through the injected use case. Three
 * members share flags: the click handler, the animator listener and bind all use folded, the
 * target state, and animating, which blocks clicks and bind-time resets while a set runs. create
 * must be used to build the holder so that the lateinit use case is injected before any click.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity

import app.model.WheelFoldUseCase

import app.di.InjectorComponent

import em.CurveDrawable

import fm.WheelUiModel

import app.imageloading.ImageLoader

import app.resources.R

import app.ui2.Callback

import brand.BrandTheme

open class WheelViewHolder(
    view: View
) : RecyclerView.ViewHolder(view), Callback {

    /**
     * Flipped at click time rather than when the animation ends, so during an animation it already
     * holds the state being animated to.
     */
    private var folded = false
    private var animating = false

    /**
     * Built in code rather than found in the layout. Subclasses may override it, and each bind
     * moves it into placeholderFrame.
     */
    protected open val wheelLayout : WheelLayoutView= WheelLayoutView(view.context)
    private val placeholderFrame : FrameLayout = view.findViewById(R.id.wheelLayoutViewPlaceholderFl)
    private val foldIcon: ImageView = view.findViewById(R.id.foldIv)
    private val bottomCurveView :View = view.findViewById(R.id.bottomCurveView)

    private val collapsedIcon: Drawable? = view.context.getDrawable(R.drawable.ic_collapsed)
    private val expandedIcon: Drawable? = view.context.getDrawable(R.drawable.ic_expanded)

    /**
     * Applied only to the two icon fade sequences; the wheel's own animators keep their own
     * durations.
     */
    private val shortAnimTime = view.resources.getInteger(
        android.R.integer.config_shortAnimTime).toLong()

    // Blocks fold clicks while an animation is running
    private val foldAnimatorListener = object : AnimatorListenerAdapter() {
        // Both fold and unfold sets register this listener. AnimatorSet also calls onAnimationEnd
        // after a cancel, so a cancelled set clears the flag too.
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            animating = false
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            animating = true
        }
    }

    /**
     * Set by the injector in create. A fold click before injection throws
     * UninitializedPropertyAccessException.
     */
    lateinit var updateWheelFoldStateUseCase: WheelFoldUseCase

    /**
     * Clicks during an animation are dropped, not queued. The animation is built from the old
     * value of folded, and the new state is saved before folded changes. For example, with folded
     * false: the fold animation starts, setWheelFolded(true) is called, then folded becomes true.
     */
    private fun onFoldClick(view: View) {
        if (!animating) {
            if (folded) {
                buildUnfoldAnimation().start()
            } else {
                buildFoldAnimation().start()
            }
            val isFolded = !folded
            updateWheelFoldStateUseCase.setWheelFolded(isFolded)
            folded = isFolded
        }
    }

    /**
     * Fold runs three stages one after another: hide the wheel, shrink the height, then swap the
     * icon. setFoldState(true) is applied only after the last stage ends.
     */
    private fun buildFoldAnimation(): AnimatorSet {
        val animatorSet = AnimatorSet()
        animatorSet.addListener(foldAnimatorListener)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                wheelLayout.setFoldState(true)
            }
        })

        animatorSet.playSequentially(
            wheelLayout.createHideWheelAnimator(),
            wheelLayout.createFoldHeightAnimator(),
            buildFoldSequence()
        )

        return animatorSet
    }

    /**
     * The duration set on this AnimatorSet is applied to each child, so each fade lasts
     * shortAnimTime and the pair lasts twice that.
     */
    private fun buildFoldSequence(): AnimatorSet {
        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(
            fadeOutTo(collapsedIcon),
            fadeInTo(expandedIcon)
        )
        animatorSet.duration = shortAnimTime
        return animatorSet
    }

    /**
     * Sets the given drawable when the fade starts, then fades alpha from 1 to 0. Callers pass the
     * icon already shown, so the image does not jump before fading.
     */
    private fun fadeOutTo(drawable: Drawable?): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(foldIcon, "alpha", 1f, 0f)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                foldIcon.setImageDrawable(drawable)
            }
        })
        return animator
    }

    /**
     * Sets the new drawable at the start and fades alpha from 0 to 1. Run after fadeOutTo, it
     * starts from the alpha of 0 that the fade-out left.
     */
    private fun fadeInTo(drawable: Drawable?): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(foldIcon, "alpha", 0f, 1f)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                foldIcon.setImageDrawable(drawable)
            }
        })
        return animator
    }

    /**
     * Unfold grows the height first. after() puts the height animator before the play/with group,
     * so showing the wheel and swapping the icon then run together. setFoldState(false) runs only
     * when the whole set ends.
     */
    private fun buildUnfoldAnimation(): AnimatorSet {
        val animatorSet = AnimatorSet()
        animatorSet.addListener(foldAnimatorListener)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                wheelLayout.setFoldState(false)
            }
        })

        val wheelAnimators = animatorSet
            .play(wheelLayout.createShowWheelAnimator())
            .with(buildUnfoldSequence())
        wheelAnimators.after(wheelLayout.createUnfoldHeightAnimator())

        return animatorSet
    }

    /**
     * Mirrors the fold sequence: the expanded icon fades out and the collapsed icon fades in.
     */
    private fun buildUnfoldSequence(): AnimatorSet {
        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(
            fadeOutTo(expandedIcon),
            fadeInTo(collapsedIcon)
        )
        animatorSet.duration = shortAnimTime
        return animatorSet
    }
    /**
     * Called on every bind of a possibly reused holder. removeAllViews runs before addView so the
     * wheel is detached if the frame already holds it, since adding a view that still has a parent
     * throws.
     */
    fun bind(
        activity: Activity,
        wheelUiModel: WheelUiModel,
        brandManager: BrandTheme,
        imageDownloadService: ImageLoader,
        launcher : WheelScreenLauncher?
    ) {

        placeholderFrame.removeAllViews()
        placeholderFrame.addView(wheelLayout)

        // clickAction forwards its argument to the launcher and does nothing when launcher is
        // null. The save callback always opens the details screen.
        wheelLayout.bind(
            brandManager,
            wheelUiModel,
            clickAction = {
                launcher?.launch(activity, it)
            },
            saveToHealthConnectClick = { HsDetailsActivity.start(activity) }
        )
        val startColor = brandManager.getThemeColor(itemView.context, R.attr.curveStartColor)
        val endColor = brandManager.getThemeColor(itemView.context, R.attr.curveEndColor)
        bottomCurveView.background =
            CurveDrawable(startColor, endColor)
        // Replaces any earlier listener, so repeated binds never stack fold handlers.
        foldIcon.setOnClickListener { onFoldClick(it) }
        // While an animation runs, bind leaves the fold state and icon for its end callback to
        // set. Otherwise the view is forced to match folded: the expanded icon when folded, the
        // collapsed icon when not.
        if (!animating) {
            wheelLayout.setFoldState(folded)
            val icon = if (folded) {
                expandedIcon
            } else {
                collapsedIcon
            }
            foldIcon.setImageDrawable(icon)
        }
    }

    /**
     * Looks up headerView on each call and does nothing if the layout has no view with that id.
     */
    fun setHeaderColor(color: Int) {
        itemView.findViewById<View>(R.id.headerView)?.setBackgroundColor(color)
    }

    companion object {



        /**
         * The application context must implement InjectorComponent, or the cast throws.
         */
        fun create(parent: ViewGroup): WheelViewHolder =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.wheel_item_layout, parent, false).let {
                // Injection runs inside also, before the holder is returned, so the use case is
                // set before bind can wire the fold click.
                WheelViewHolder(it).also {
                    ((parent.context.applicationContext) as InjectorComponent).injector.inject(it)
                }
            }
    }
}
