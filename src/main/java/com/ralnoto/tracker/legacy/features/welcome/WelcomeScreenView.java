package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

/**
 * One page of the welcome carousel. It inflates its layout, and while the pager is dragged its
 * content slides at half the finger's speed and fades: the page being left fades out, the page
 * coming in fades in. A page that keeps visible starts shown; the others start faded out until
 * they are scrolled in. The flag of the top-left blue bar is kept per page so the pager can show
 * the bar on alternate sides.
 */
public abstract class WelcomeScreenView extends FrameLayout {

    protected boolean keepVisible;

    private boolean topLeftBlueBarVisible = true;

    public WelcomeScreenView(Context context) {
        super(context);
        onInit();
    }

    protected void onInit() {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, true);
        bindViews(view);
        applyTransform(0f, 0, keepVisible);
    }

    protected abstract void bindViews(View view);

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * @param offset       how far the drag has gone, 0 to 1
     * @param offsetPixels the same in pixels
     * @param isLeft       true for the page being left, false for the page coming in
     */
    public abstract void applyTransform(float offset, int offsetPixels, boolean isLeft);

    protected int getTranslation(int offsetPixels, boolean isLeft) {
        return isLeft ? offsetPixels / 2 : -(getWidth() - offsetPixels) / 2;
    }

    protected float getScale(float offset, boolean isLeft) {
        return isLeft ? 1f - offset : offset;
    }

    /**
     * Back to the resting state: content in place and fully shown.
     */
    public void reset() {
        applyTransform(0f, 0, true);
    }

    public void setBlueBarVisibility(boolean visible) {
        topLeftBlueBarVisible = visible;
    }

    public boolean getTopLeftBlueBarVisibility() {
        return topLeftBlueBarVisible;
    }
}
