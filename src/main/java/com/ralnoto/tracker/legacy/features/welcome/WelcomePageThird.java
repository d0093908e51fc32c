/*
 * A welcome pager page that inflates its own layout, binds its content view, and moves, scales and
 * fades that view from the scroll offset the adapter passes in.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import app.core.MiscResourceIds;
import app.core.ViewIds;

public class WelcomePageThird extends WelcomeScreenView {

    private View contentView;

    public WelcomePageThird(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View view) {
        contentView = view.findViewById(ViewIds.welcome_page_content);
    }

    @Override
    public void applyTransform(float offset, int offsetPixels, boolean isLeft) {
        int pixels = getTranslation(offsetPixels, isLeft);
        float scale = getScale(offset, isLeft);
        // Alpha follows scale, so the content fades as it shrinks away from the centre position.
        contentView.setTranslationX(pixels);
        contentView.setScaleX(scale);
        contentView.setScaleY(scale);
        contentView.setAlpha(scale);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.welcome_page_third;
    }


}
