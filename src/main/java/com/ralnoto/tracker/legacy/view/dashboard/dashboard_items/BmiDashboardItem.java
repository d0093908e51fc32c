/*
 * Shows the user's latest BMI on a dashboard card. getDisposable subscribes to the cached BMI
 * list, formats the first entry and posts it as the card's value. An empty list, a formatting
 * failure or a stream error each post the card's default value instead. Tapping an inactive card
 * opens the body activity.
 */
package com.ralnoto.tracker.legacy.view.dashboard.dashboard_items;

import android.content.Context;
import android.content.Intent;

import app.challenges.list.DashboardItem;

import com.ralnoto.tracker.legacy.activities.BodyActivity;
import com.ralnoto.tracker.legacy.model.beans.BMIsResult;
import com.ralnoto.tracker.legacy.network.service.UserDataCache;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.dashboard.CardActionListener;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardCard;

import app.async.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.text.ParseException;

public class BmiDashboardItem extends DashboardCard {

    public BmiDashboardItem(Context context, CardActionListener actionListener, int id) {
        super(context, DashboardItem.BMI, actionListener, id);
    }

    @Override
    protected Disposable getDisposable() {
        // The subscription runs on the inherited scheduler, and its callbacks arrive on
        // AndroidSchedulers.mainThread(), so postValue is called from there. The returned
        // Disposable lets the caller cancel the subscription.
        return UserDataCache.instance.getBmis()
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BMIsResult>() {
                    @Override
                    public void onNext(BMIsResult bmIsResult) {
                        if (CommonUtils.isNotEmptyCollection(bmIsResult.getData())) {
                            try {
                                // Only the entry at index 0 is displayed, however many BMI entries
                                // the list holds.
                                postValue(UnitConverter.formatDecimal(bmIsResult.getData().get(0).getBmi()));
                            } catch (ParseException e) {
                                // If formatDecimal throws a ParseException, it is logged and the
                                // default value is shown rather than any partial text.
                                Logger2.logException(e);
                                postDefaultValue();
                            }
                        } else {
                            postDefaultValue();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load shows the same default value as an empty list.
                        postDefaultValue();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onInactiveClick() {
        getContext().startActivity(new Intent(getContext(), BodyActivity.class));
    }

}
