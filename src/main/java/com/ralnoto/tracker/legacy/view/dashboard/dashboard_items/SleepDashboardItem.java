/*
 * Shows today's sleep time on a dashboard card. It subscribes to the cached daily summary, reads
 * the asleep value of the first summary item and posts it as a short duration. A missing or zero
 * value shows the undefined-value string, while an empty list or a stream error posts the card's
 * default value. Tapping an inactive card opens the sleep screen.
 */
package com.ralnoto.tracker.legacy.view.dashboard.dashboard_items;

import android.content.Context;
import android.content.Intent;

import app.challenges.list.DashboardItem;
import app.core.ResourceIds;

import com.ralnoto.tracker.legacy.activities.MeSleepActivity;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.network.service.UserDataCache;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.dashboard.CardActionListener;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardCard;

import app.async.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class SleepDashboardItem extends DashboardCard {


    public SleepDashboardItem(Context context, CardActionListener actionListener, int id) {
        super(context, DashboardItem.SLEEP, actionListener, id);
    }

    @Override
    protected Disposable getDisposable() {
        return UserDataCache.instance
                .getTodaySummary()
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SummariesResult>() {
                    @Override
                    public void onNext(SummariesResult result) {
                        // Only the first summary item is read, and any later items are ignored.
                        if (CommonUtils.isNotEmptyCollection(result.getData())) {
                            SummariesResult.SummaryItem todaySummary = result.getData().get(0);
                            // The value -1 marks "no summary item", so a null first entry and a
                            // zero sleep value end up in the same branch below.
                            int asleep = -1;
                            if (todaySummary != null) {
                                asleep = todaySummary.getAsleep();
                            }
                            // Both -1 and 0 show the undefined-value string rather than the
                            // default value. This means an empty list and a day with no recorded
                            // sleep display differently.
                            if (asleep == -1 || asleep == 0) {
                                final String undefined = getContext().getString(ResourceIds.UNDEFINED_VALUE);
                                postValue(undefined);
                            } else {
                                // The int asleep value is passed directly to formatDurationShort.
                                String sleep = DateUtils2.formatDurationShort(getContext(), asleep);
                                postValue(sleep);
                            }
                        } else {
                            postDefaultValue();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error posts the default value, the same as an empty list.
                        postDefaultValue();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onInactiveClick() {
        getContext().startActivity(new Intent(getContext(), MeSleepActivity.class));
    }

}
