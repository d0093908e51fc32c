/*
 * Displays today's total distance on a dashboard card. It subscribes to the cached daily summary,
 * adds up the distance of every summary item and posts the total formatted with its unit. An empty
 * list, a zero total or a stream error posts the card's default value. Tapping an inactive card
 * opens the lifestyle activities screen.
 */
package com.ralnoto.tracker.legacy.view.dashboard.dashboard_items;

import android.content.Context;
import android.content.Intent;

import app.challenges.list.DashboardItem;

import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.network.service.UserDataCache;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.dashboard.CardActionListener;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardCard;

import app.async.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class DistanceDashboardItem extends DashboardCard {


    public DistanceDashboardItem(Context context, CardActionListener actionListener, int id) {
        super(context, DashboardItem.DISTANCE, actionListener, id);
    }

    @Override
    protected Disposable getDisposable() {
        // This runs on the inherited scheduler and delivers to AndroidSchedulers.mainThread(). The
        // returned Disposable is what cancels the subscription.
        return UserDataCache.instance.getTodaySummary()
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SummariesResult>() {
                    @Override
                    public void onNext(SummariesResult result) {
                        // A null result skips both branches, so nothing is posted and the card
                        // keeps its previous text.
                        if (result != null) {
                            List<SummariesResult.SummaryItem> summaryList = result.getData();
                            if (CommonUtils.isNotEmptyCollection(summaryList)) {
                                // Distances are summed across all items. For example, items with
                                // 1200.5 and 0 give 1200.5, which is passed to
                                // formatDistanceWithUnit.
                                double totalDistance = 0d;
                                for (SummariesResult.SummaryItem item : summaryList) {
                                    totalDistance += item.getDistance();
                                }
                                // A total of exactly 0 is treated like missing data and falls
                                // through to postDefaultValue below.
                                if (totalDistance != 0) {
                                    String value = MeasureFormatter.formatDistanceWithUnit(totalDistance);
                                    postValue(value);
                                    // Returning here skips the default-value fallback once a real
                                    // total has been posted.
                                    return;
                                }
                            }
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
