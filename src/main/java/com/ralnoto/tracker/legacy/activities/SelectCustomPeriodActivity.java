/*
 * Lets the user pick a start date and an end date for a custom period, then publishes the period.
 * start passes an existing period's bounds as long extras; onCreate rebuilds a CustomTimePeriod
 * from them and shows both dates. Tapping a date row opens a date picker whose result replaces
 * startDate or endDate and the shown text. Apply copies these dates into the period and validates
 * the range. On success it posts the period as a sticky EventBus event and closes the screen.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.screens2.BaseActivity;

import analytics.events.ScreenEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class SelectCustomPeriodActivity extends BaseActivity {

    /**
     * The bound views are filled by the ButterKnife.bind call in onCreate, so they are null before
     * it runs.
     */
    @BindView(6246)
    AppCompatTextView mTvStartDate;

    @BindView(6227)
    AppCompatTextView mTvEndDate;

    /**
     * These are the values Apply writes into the period. If nothing is picked for an unset period,
     * they keep the time at which the activity was constructed.
     */
    private Date startDate = new Date();
    private Date endDate = new Date();

    /**
     * Its bounds seed the pickers' initial dates and receive the final dates on Apply.
     */
    private CustomTimePeriod period;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(ResourceIds2.toolbar);
        toolbar.setTitle(getString(ResourceIds.select_custom_period_title));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_arrow_back);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Passes the picker's first three fields and two zeros to DateUtils2.buildDate, then shows the
     * result as a localized date.
     */
    private void onStartDatePicked(Integer[] date) {
        startDate = DateUtils2.buildDate(date[0], date[1], date[2], 0, 0);
        final long millis = startDate.getTime();
        mTvStartDate.setText(DateUtils2.formatLocalizedDate(this, millis));
    }

    private void onEndDatePicked(Integer[] date) {
        endDate = DateUtils2.buildDate(date[0], date[1], date[2], 0, 0);
        final long millis = endDate.getTime();
        mTvEndDate.setText(DateUtils2.formatLocalizedDate(this, millis));
    }

    /**
     * A null period is sent as 0 for both bounds, which onCreate treats as unset.
     */
    public static void start(Context context,
                             CustomTimePeriod customTimePeriod) {
        final Intent intent = new Intent(context, SelectCustomPeriodActivity.class);

        intent.putExtra("from", customTimePeriod == null ? 0L : customTimePeriod.getFrom());
        intent.putExtra("before", customTimePeriod == null ? 0L : customTimePeriod.getBefore());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        setContentView(MiscResourceIds.activity_select_custom_period);

        TrackingState trackingState = TrackingState.of(this.getClass(), this.getClass());
        trackingState.setRootActivityName(getString(ResourceIds.select_custom_period_screen_name));
        TrackerApplication.getInstance2().getAnalytics().logScreen(ScreenEvent.SELECT_CUSTOM_PERIOD_SCREEN_CREATED, trackingState);

        ButterKnife.bind(this);

        period = new CustomTimePeriod(getIntent().getLongExtra("from", 0L), getIntent().getLongExtra("before", 0L));

        // A zero in either bound counts as unset; for example, from = 0 with a real before still
        // shows today for both dates.
        final boolean isNullCustomPeriod =
                period.getBefore() == 0
                        || period.getFrom() == 0;

        if (isNullCustomPeriod) {
            final long currentTimeMillis = System.currentTimeMillis();
            mTvStartDate.setText(DateUtils2.formatLocalizedDate(this, currentTimeMillis));
            mTvEndDate.setText(DateUtils2.formatLocalizedDate(this, currentTimeMillis));

            period.setFrom(currentTimeMillis);
            period.setBefore(currentTimeMillis);

        } else {
            mTvStartDate.setText(DateUtils2.formatLocalizedDate(this, period.getFrom()));
            mTvEndDate.setText(DateUtils2.formatLocalizedDate(this, period.getBefore()));
            // Keep the shown period when it is applied without picking new dates
            startDate = new Date(period.getFrom());
            endDate = new Date(period.getBefore());
        }

        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        onBackPressed();
        return true;
    }

    /**
     * One handler serves the start row, the end row and the Apply button, telling them apart by
     * view id.
     */
    @OnClick({6247, 6228, 4677})
    public void onViewPressed(final View view) {
        final int id = view.getId();
        if (id == ResourceIds2.start_date_layout) {
            // The picker opens on the period's start, or on now when the start is 0. It is given 0
            // and the current time as its bounds.
            final Date date = DateUtils2.dateFromMillis(period.getFrom() != 0 ? period.getFrom() : System.currentTimeMillis());
            DialogHelper.showDatePicker(this, date, 0L, System.currentTimeMillis(),
                    datePicker -> onStartDatePicked((Integer[]) datePicker));
        } else if (id == ResourceIds2.end_date_layout) {
            final Date initialEndDate = DateUtils2.dateFromMillis(period.getBefore() != 0 ? period.getBefore() : System.currentTimeMillis());
            DialogHelper.showDatePicker(this, initialEndDate, 0L, System.currentTimeMillis(),
                    datePicker -> onEndDatePicked((Integer[]) datePicker));
        } else if (id == ResourceIds2.btn_apply) {
            // The dates are copied into the period before validation. A failed range check leaves
            // the screen open with these values already stored in the period.
            period.setFrom(startDate.getTime());
            period.setBefore(endDate.getTime());
            if (ChallengeUtils.validateDateRange(this, period.getFrom(), period.getBefore())) {
                // Posting it as sticky keeps the latest period on the EventBus, so a subscriber
                // that registers after this screen closes still receives it.
                EventBus.getDefault().postSticky(period);
                finish();
            }
        }
    }
}
