/*
 * Shows today's workout count on a dashboard card. It subscribes to the cached daily summary and
 * posts the first non-zero workouts value as plain text. An empty list, all-zero counts or a
 * stream error post the default value. Tapping an inactive card opens the lifestyle activities
 * screen.
 */
package com.ralnoto.tracker.legacy.view.dashboard.dashboard_items;

import android.content.Context;
import android.content.Intent;

import app.challenges.list.DashboardItem;

import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.network.service.UserDataCache;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.dashboard.CardActionListener;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardCard;

import app.async.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class WorkoutsDashboardItem extends DashboardCard {


    public WorkoutsDashboardItem(Context context, CardActionListener actionListener, int id) {
        super(context, DashboardItem.NUMBER_OF_WORKOUTS, actionListener, id);
    }

    @Override
    protected Disposable getDisposable() {
        // This runs on the inherited scheduler and delivers to AndroidSchedulers.mainThread(). The
        // returned Disposable cancels the subscription.
        return UserDataCache.instance.getTodaySummary()
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SummariesResult>() {
                    @Override
                    public void onNext(SummariesResult result) {
                        // A null result posts nothing, so the card keeps its previous text.
                        if (result != null) {
                            List<SummariesResult.SummaryItem> summaryList = result.getData();
                            if (CommonUtils.isNotEmptyCollection(summaryList)) {
                                // Counts are not summed here. For items with counts 0, 2 and 1,
                                // the loop stops at 2 and posts "2".
                                for (SummariesResult.SummaryItem item : summaryList) {
                                    if (item.getWorkouts() != 0) {
                                        postValue(String.valueOf(item.getWorkouts()));
                                        return;
                                    }
                                }
                            }
                            // This is reached when the list is empty or every item's workout count
                            // is 0.
                            postDefaultValue();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error posts the default value, the same as having no data.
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
