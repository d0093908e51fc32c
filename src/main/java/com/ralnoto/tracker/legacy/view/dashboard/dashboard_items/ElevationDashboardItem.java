/*
 * Shows today's total ascent on a dashboard card. It subscribes to the cached daily summary, adds
 * up the ascent of every item, then formats and posts a non-zero total. An empty list, a zero
 * total or a stream error posts the card's default value. Tapping an inactive card opens the
 * lifestyle activities screen.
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

public class ElevationDashboardItem extends DashboardCard {


    public ElevationDashboardItem(Context context, CardActionListener actionListener, int id) {
        super(context, DashboardItem.ELEVATION, actionListener, id);
    }

    @Override
    protected Disposable getDisposable() {
        // The subscription runs on the inherited scheduler and delivers to
        // AndroidSchedulers.mainThread(). The returned Disposable is used to cancel it.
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
                                // Ascent is accumulated across all items. For example, items with
                                // 12.0 and 30.5 give a total of 42.5 before formatting.
                                double totalAscent = 0d;
                                for (SummariesResult.SummaryItem item : summaryList) {
                                    totalAscent += item.getAscent();
                                }
                                // A total of exactly 0 counts as no data and falls through to
                                // postDefaultValue.
                                if (totalAscent != 0) {
                                    String value = MeasureFormatter.formatHoursMinutes(totalAscent, getResources());
                                    postValue(value);
                                    // Returning here skips the fallback after the formatted total
                                    // has been posted.
                                    return;
                                }
                            }
                            postDefaultValue();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error also shows the default value.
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
