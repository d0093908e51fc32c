/*
 * Shows the user's latest weight on a dashboard card. It subscribes to the cached weight list from
 * getWeights2 and formats the mass of the first entry with MeasureFormatter.formatValue. A
 * formatting failure is logged and shown as a toast, and the value is still posted afterwards. An
 * empty list or a stream error posts the default value. Tapping an inactive card opens the body
 * activity.
 */
package com.ralnoto.tracker.legacy.view.dashboard.dashboard_items;

import android.content.Context;
import android.content.Intent;

import app.challenges.list.DashboardItem;
import app.core.ResourceIds;

import com.ralnoto.tracker.legacy.activities.BodyActivity;
import com.ralnoto.tracker.legacy.model.beans.WeightsResult;
import com.ralnoto.tracker.legacy.network.service.UserDataCache;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.dashboard.CardActionListener;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardCard;

import app.async.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class WeightDashboardItem extends DashboardCard {

    public WeightDashboardItem(Context context, CardActionListener actionListener, int id) {
        super(context, DashboardItem.WEIGHT, actionListener, id);
    }

    @Override
    protected Disposable getDisposable() {
        // This runs on the inherited scheduler and delivers to AndroidSchedulers.mainThread(). The
        // returned Disposable cancels the subscription.
        return UserDataCache.instance.getWeights2()
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<WeightsResult>() {
                    @Override
                    public void onNext(WeightsResult weightsResult) {
                        if (CommonUtils.isNotEmptyCollection(weightsResult.getData())) {
                            // The value is initialised before the try block so that postValue
                            // below has something to post whether formatting succeeds or throws.
                            String value = "";
                            try {
                                // Only the entry at index 0 is formatted, whatever the list's
                                // length.
                                value = MeasureFormatter.formatValue(weightsResult.getData().get(0).getMass());
                            } catch (Exception e) {
                                Logger2.logException(e);
                                ToastUtils.showToast(getContext(), ResourceIds.WEIGHT_FORMAT_ERROR);
                            }
                            postValue(value);
                        } else {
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
        getContext().startActivity(new Intent(getContext(), BodyActivity.class));
    }
}
