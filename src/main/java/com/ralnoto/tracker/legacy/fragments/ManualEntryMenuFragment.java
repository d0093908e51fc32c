/*
 * Shows a menu of manual-entry targets (workout, sleep, steps, body and connections) and opens the
 * matching screen when one is tapped. onCreateView builds one navigation item per target, with
 * this fragment as click listener, and hands them to a child NavigationSectionFragment. onClick
 * maps the tapped view id to an activity and passes a TrackingState whose params carry that id
 * under ACTION_NAME_ALIAS.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.core.AppSettings;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.activities.BodyActivity;
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity;
import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity;
import com.ralnoto.tracker.legacy.activities.StepsManualEntryActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;

public class ManualEntryMenuFragment extends Fragment implements View.OnClickListener {
   
   private NavigationSectionFragment itemsFragment;
   private NavigationSectionDataItem workoutItem;
   private NavigationSectionDataItem sleepItem;
   private NavigationSectionDataItem stepsItem;
   private NavigationSectionDataItem bodyItem;
   private NavigationSectionDataItem connectionsItem;
   
   @Override
   public void onClick(View view) {
      // A fresh tracking state is built for each click. An id that matches none of the branches
      // opens nothing.
      TrackingState tracking = new TrackingState();
      
      if(view.getId() == ResourceIds.manualWorkout) {
         tracking.getParams().putInt("ACTION_NAME_ALIAS", ResourceIds.manualWorkout);
         BaseActivity.launchActivityWithState(getActivity(), WorkoutManualEntryActivity.class, tracking);
         
      } else if(view.getId() == ResourceIds.manualSleep) {
         tracking.getParams().putInt("ACTION_NAME_ALIAS", ResourceIds.manualSleep);
         BaseActivity.launchActivityWithState(getActivity(), SleepManualEntryActivity.class, tracking);
         
      } else if(view.getId() == ResourceIds.manualSteps) {
         tracking.getParams().putInt("ACTION_NAME_ALIAS", ResourceIds.manualSteps);
         BaseActivity.launchActivityWithState(getActivity(), StepsManualEntryActivity.class, tracking);
         
      } else if(view.getId() == ResourceIds.manualBody) {
         // Only the body branch also records this fragment's class as the referrer.
         tracking.setRefer(this.getClass());
         tracking.getParams().putInt("ACTION_NAME_ALIAS", ResourceIds.manualBody);
         BaseActivity.launchActivityWithState(getActivity(), BodyActivity.class, tracking);
         
      } else if(view.getId() == ResourceIds.connections) {
         tracking.getParams().putInt("ACTION_NAME_ALIAS", ResourceIds.connections);
         // Connections opens through SettingsConnectionsActivity.start with false, not through the
         // shared launch helper used by the other branches.
         SettingsConnectionsActivity.start(getActivity(), false, tracking);
      }
   }
   
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      
      final View rootView = inflater.inflate(MiscResourceIds.fragmentManualEntryMenu, container, false);
      
      // Every item is created with 0.0f, false and this fragment as its listener, so all taps come
      // back through onClick.
      workoutItem = NavigationSectionDataItem.create(ResourceIds.manualWorkout, 0.0f, false, this);
      sleepItem = NavigationSectionDataItem.create(ResourceIds.manualSleep, 0.0f, false, this);
      // When steps are disabled in AppSettings, null is passed in the steps slot to
      // NavigationSectionFragment.newInstance.
      if(AppSettings.isStepsEnabled()) {
         stepsItem = NavigationSectionDataItem.create(ResourceIds.manualSteps, 0.0f, false, this);
      } else {
         stepsItem = null;
      }
      bodyItem = NavigationSectionDataItem.create(ResourceIds.manualBody, 0.0f, false, this);
      connectionsItem = NavigationSectionDataItem.create(ResourceIds.connections, 0.0f, false, this);
      
      itemsFragment = NavigationSectionFragment.newInstance(workoutItem, sleepItem, stepsItem, bodyItem, connectionsItem);
      
      // The child fragment replaces whatever is in the items container, so each new view gets a
      // fresh menu fragment.
      FragmentTransactions.commitSafely(getChildFragmentManager()
        .beginTransaction()
        .replace(ResourceIds2.itemsContainer, itemsFragment));
      
      return rootView;
   }
   
   
}
