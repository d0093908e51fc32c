/*
 * Shows today's total energy on a dashboard card. It subscribes to the cached daily summary, adds
 * up the energy of every item, and formats a non-zero total with the view's resources before
 * posting it. An empty list, a zero total or a stream error posts the card's default value.
 * Tapping an inactive card opens the lifestyle activities screen.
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

public class EnergyDashboardItem extends DashboardCard {


    public EnergyDashboardItem(Context context, CardActionListener actionListener, int id) {
        super(context, DashboardItem.ENERGY_WORKOUTS, actionListener, id);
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
                        // A null result posts nothing, leaving the card unchanged.
                        if (result != null) {
                            List<SummariesResult.SummaryItem> summaryList = result.getData();
                            if (CommonUtils.isNotEmptyCollection(summaryList)) {
                                // Energy is summed across all items. For example, 250.0 and 120.5
                                // give 370.5, which formatAmount turns into the displayed text.
                                double totalEnergy = 0d;
                                for (SummariesResult.SummaryItem item : summaryList) {
                                    totalEnergy += item.getEnergy();
                                }
                                // A total of exactly 0 is treated as missing data and reaches
                                // postDefaultValue.
                                if (totalEnergy != 0) {
                                    String value = MeasureFormatter.formatAmount(totalEnergy, getResources());
                                    postValue(value);
                                    // Returning here skips the fallback once a real total has been
                                    // posted.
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
