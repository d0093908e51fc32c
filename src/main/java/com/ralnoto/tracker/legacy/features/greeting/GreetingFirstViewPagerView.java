/*
 * Builds the first greeting page from its layout. It shows the employer code text only when
 * entering a code is enabled in AppSettings, the same flag that shows the enter-code button on
 * pager position 0.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.view.AutoResizeTextView;

import app.core.AppSettings;
import app.core.MiscResourceIds;

public class GreetingFirstViewPagerView extends GreetingPage {

    @BindView(5071)
    AutoResizeTextView employerCodeTv;

    public GreetingFirstViewPagerView(final Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View greetingFirstPageView = super.createView();
        // Binding must follow super.createView, which supplies the inflated view that holds
        // employerCodeTv.
        ButterKnife.bind(this, greetingFirstPageView);

        employerCodeTv.setVisibility(AppSettings.isEnterCodeEnabled() ? View.VISIBLE : View.GONE);

        return greetingFirstPageView;
    }

    @Override
    @LayoutRes
    protected int getLayoutResId() {
        return MiscResourceIds.greeting_first_page;
    }

}
