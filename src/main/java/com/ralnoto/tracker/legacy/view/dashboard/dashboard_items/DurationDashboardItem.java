/*
 * Shows today's activity duration on a dashboard card. It subscribes to the cached daily summary
 * and posts the first non-zero duration, formatted as a short duration string. An empty list,
 * all-zero durations or a stream error post the default value. Tapping an inactive card opens the
 * lifestyle activities screen.
 */
package com.ralnoto.tracker.legacy.view.dashboard.dashboard_items;

import android.content.Context;
import android.content.Intent;

import app.challenges.list.DashboardItem;

import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.network.service.UserDataCache;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.dashboard.CardActionListener;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardCard;

import app.async.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class DurationDashboardItem extends DashboardCard {


    public DurationDashboardItem(Context context, CardActionListener actionListener, int id) {
        super(context, DashboardItem.DURATION, actionListener, id);
    }

    @Override
    protected Disposable getDisposable() {
        // This runs on the inherited scheduler and delivers on AndroidSchedulers.mainThread(). The
        // returned Disposable cancels the subscription.
        return UserDataCache.instance.getTodaySummary()
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SummariesResult>() {
                    @Override
                    public void onNext(SummariesResult result) {
                        // With a null result, nothing is posted at all.
                        if (result != null) {
                            List<SummariesResult.SummaryItem> summaryList = result.getData();
                            if (CommonUtils.isNotEmptyCollection(summaryList)) {
                                // Durations are not summed here. For items with durations 0, 1800
                                // and 600, the loop stops at 1800 and only that value is shown.
                                for (SummariesResult.SummaryItem item : summaryList) {
                                    if (item.getDuration() != 0) {
                                        // The duration is cast to long before formatting, which
                                        // drops any fractional part.
                                        String value = DateUtils2.formatDurationShort(getContext(), (long) item.getDuration());
                                        postValue(value);
                                        return;
                                    }
                                }
                            }
                            // This is reached when the list is empty or every item's duration is
                            // 0.
                            postDefaultValue();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error shows the default value.
                        postDefaultValue();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onInactiveClick() {
        getContext().startActivity(new Intent(getContext(), LifestyleActivitiesActivity.class));

    }


}
