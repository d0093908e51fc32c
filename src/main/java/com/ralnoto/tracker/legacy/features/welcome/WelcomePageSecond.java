/*
 * A welcome pager page that inflates its own layout, binds its content view, and moves, scales and
 * fades that view from the adapter's scroll offset. It also sets keepVisible during
 * initialisation.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import app.core.MiscResourceIds;
import app.core.ViewIds;

public class WelcomePageSecond extends WelcomeScreenView {

    private View contentView;

    public WelcomePageSecond(Context context) {
        super(context);
    }

    @Override
    protected void onInit() {
        // Set before super.onInit so the base class sees it while initialising.
        keepVisible = true;
        super.onInit();
    }

    @Override
    protected void bindViews(View view) {
        contentView = view.findViewById(ViewIds.welcome_page_content);
    }

    @Override
    public void applyTransform(float offset, int offsetPixels, boolean isLeft) {
        int pixels = getTranslation(offsetPixels, isLeft);
        float scale = getScale(offset, isLeft);
        contentView.setTranslationX(pixels);
        contentView.setScaleX(scale);
        contentView.setScaleY(scale);
        contentView.setAlpha(scale);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.welcome_page_second;
    }
}
