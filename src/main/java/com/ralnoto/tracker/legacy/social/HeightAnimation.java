/*
 * Animates a view's layout height from its current height to a target by writing
 * LayoutParams.height on each frame and requesting layout. An internal AnimationListener tracks
 * whether the animation is running and, when it ends, reports the target height to an optional
 * HeightAnimationListener. restart only recomputes the start and target heights; starting the
 * animation is left to the caller.
 */
package com.ralnoto.tracker.legacy.social;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    private final View view;
    private HeightAnimationListener listener;
    private final ViewGroup.LayoutParams layoutParams;
    private boolean animating;

    private int startHeight;
    private int targetHeight;
    private int heightDelta;

    public HeightAnimation(final View view, final int duration) {
        // The target equals the current height, so heightDelta is 0 and frames change nothing
        // until restart supplies a new target.
        this(view, duration, view.getHeight());
    }

    public HeightAnimation(final View view, final int duration, final int targetHeight) {
        this.view = view;
        super.setDuration(duration);
        setHeights(view.getHeight(), targetHeight);

        // The view must already have layout params. Its height is switched to WRAP_CONTENT as soon
        // as the object is constructed, before any frame runs.
        layoutParams = view.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // An Animation holds only one listener, so callers should use setListener. Calling
        // setAnimationListener would replace this listener and stop both the flag and the
        // callback.
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                if (listener != null)
                    listener.onHeightAnimated(HeightAnimation.this.targetHeight);
                animating = false;
            }
        });
    }

    private void setHeights(final int startHeight, final int targetHeight) {
        this.startHeight = startHeight;
        this.heightDelta = startHeight - targetHeight;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // Only frames after 0, up to and including 1, write the height; the first frame leaves
        // layoutParams untouched.
        if (interpolatedTime <= 1.0F && interpolatedTime > 0.0F) {
            // Example: start 300 and target 100 give a delta of 200, so at 0.5 the height is 200
            // and at 1.0 it is 100. The cast truncates toward zero: start 100 and target 301 at
            // 0.5 give -100 and a height of 200.
            final int deltaHeight = (int) (heightDelta * interpolatedTime);
            layoutParams.height = startHeight - deltaHeight;
            view.requestLayout();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void restart(final int targetHeight) {
        // The start height is read again from the view's current laid-out height.
        setHeights(view.getHeight(), targetHeight);
    }

    public void setListener(final HeightAnimationListener listener) {
        this.listener = listener;
    }

    public interface HeightAnimationListener {
        void onHeightAnimated(final int height);
    }
}
