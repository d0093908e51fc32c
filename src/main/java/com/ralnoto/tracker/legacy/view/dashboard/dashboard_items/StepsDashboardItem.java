/*
 * Shows today's step count on a dashboard card. It subscribes to the cached daily summary, adds up
 * the steps of every item and posts the total as a plain number. An empty list, a zero total or a
 * stream error posts the default value. Tapping an inactive card first schedules an export task
 * and uploads pending workouts, then opens the lifestyle activities screen.
 */
package com.ralnoto.tracker.legacy.view.dashboard.dashboard_items;

import android.content.Context;
import android.content.Intent;

import app.challenges.list.DashboardItem;
import app.factory.ParamFactory;
import app.scheduling.TaskScheduler;
import app.workout.WorkoutHelper;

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

public class StepsDashboardItem extends DashboardCard {

    public StepsDashboardItem(Context context, CardActionListener actionListener, int id) {
        super(context, DashboardItem.STEPS, actionListener, id);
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
                        // A null result posts nothing.
                        if (result != null) {
                            List<SummariesResult.SummaryItem> summaryList = result.getData();
                            if (CommonUtils.isNotEmptyCollection(summaryList)) {
                                // Steps are accumulated in a long. For example, 3000 and 4500 give
                                // 7500, which String.valueOf turns into "7500" with no unit or
                                // grouping.
                                long stepsNumber = 0L;
                                for (SummariesResult.SummaryItem item : summaryList) {
                                    stepsNumber += item.getSteps();
                                }
                                // A total of exactly 0 falls through to postDefaultValue.
                                if (stepsNumber != 0) {
                                    String value = String.valueOf(stepsNumber);
                                    postValue(value);
                                    return;
                                }
                            }
                            postDefaultValue();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        postDefaultValue();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onInactiveClick() {
        // The task is built with ParamFactory.create("EXPORT_STEPS_TASK") and scheduled with the
        // current context. This call and the upload both run on every inactive tap, before the
        // activity starts.
        TaskScheduler.schedule(getContext(), ParamFactory.create("EXPORT_STEPS_TASK"));
        WorkoutHelper.uploadPendingWorkouts();
        getContext().startActivity(new Intent(getContext(), LifestyleActivitiesActivity.class));

    }

}
