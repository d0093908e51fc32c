/*
 * Receives local upload-status broadcasts for the workout created on the manual entry screen and
 * acts on the result for that screen. Broadcasts for other local ids are ignored. For a match the
 * progress dialog is dismissed; a success refreshes caches and sync and then finishes the screen
 * or opens the sharing dialog, and a failure goes to showSaveResult.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import app.R;

import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import analytics.CacheManager;
import analytics.RequestType;

import app.factory.ParamFactory;

import app.scheduling.TaskScheduler;

import app.sharing.WorkoutSharingFragment;

class WorkoutStatusReceiver extends BroadcastReceiver
{
    final Workout workout;
    final WorkoutManualEntryActivity activity;

    WorkoutStatusReceiver(WorkoutManualEntryActivity activity, Workout workout)
    {
        super();
        this.activity = activity;
        this.workout = workout;
    }

    private void finishActivity()
    {
        activity.finish();
    }

    /**
     * When the share checkbox is present and checked, the sharing dialog opens and the screen
     * finishes only once it is dismissed; otherwise the screen finishes at once.
     */
    private void onWorkoutSynced(String selfLink)
    {
        ToastUtils.makeToast(activity, activity.getString(R.string.toast_workout_synched_with_provider));
        CacheManager.INSTANCE.expireAll(RequestType.GET_WORKOUT_DASHBOARD);
        de.greenrobot.event.EventBus.getDefault().postSticky(new UpdateWorkoutsEvent());

        TaskScheduler.schedule(activity, ParamFactory.create("SYNC_SUMMARIES"));

        CheckBox shareSwitch = ((CheckBox)activity.findViewById(R.id.share_manual_workout_switch));
        if(shareSwitch != null && shareSwitch.isChecked())
        {
            final WorkoutSharingFragment sharingFragment =
                    WorkoutSharingFragment.newInstance(selfLink, activity.getCommentText());
            sharingFragment.setDismissListener(() -> finishActivity());
            sharingFragment.show(activity.getSupportFragmentManager(),
                    WorkoutSharingFragment.class.getSimpleName());
        }
        else
        {
            activity.finish();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        long workoutId = intent.getLongExtra("LOCAL_WORKOUT_ID", -1L);

        if(workout.getId().longValue() != workoutId)
        {
            return;
        }

        DialogHelper.getInstance().dismissProgress();

        // Without the status extra the request counts as failed.
        boolean isReqSuccess = intent.getBooleanExtra("WORKOUT_REQUEST_STATUS", false);

        if(isReqSuccess)
        {
            String selfLink = intent.getStringExtra("selflink");
            onWorkoutSynced(selfLink);
        }
        else
        {
            // The inconsistency flag picks which message showSaveResult shows.
            boolean energyError =
                    intent.getBooleanExtra("WORKOUT_REQUEST_STATUS_IS_INCONSISTENT_WORKOUT", false);
            activity.showSaveResult(workout, energyError);
        }
    }
}
