/*
 * Connects the activity's answer radios to its onCheckedChanged handler, and its picker rows and
 * save button to onClicksListener, by finding each id under the given root view. The constructor
 * keeps each found view at the same index as its id, in one of two parallel arrays. unbind() uses
 * those arrays to remove the listeners and drop the views. It clears target first, so a second
 * unbind throws instead of running again. Click listeners are ButterKnife's debouncing kind, and
 * they pass the clicked view on to the activity.
 */
package com.ralnoto.tracker.legacy.activities;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.UiThread;

import app.core.ResourceIds2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * What ButterKnife generates for MeLifestyleQuestionsActivity: the answers' radios report their
 * check changes to onCheckedChanged, the picker rows and the save button their clicks to
 * onClicksListener. unbind() undoes all of it.
 */
public class MeLifestyleQuestionsActivity_ViewBinding implements Unbinder {
  /**
   * Every id here must be a CompoundButton, because both the constructor and unbind cast these
   * views. The array order sets each view's slot in checkedViews.
   */
  private static final int[] CHECKED_IDS = {
      ResourceIds2.exerciseLevel0Id, ResourceIds2.exerciseLevel1Id, ResourceIds2.exerciseLevel2Id,
      ResourceIds2.exerciseLevel3Id, ResourceIds2.exerciseLevel4Id, ResourceIds2.notSmokingNowId,
      ResourceIds2.smokingNowYesId, ResourceIds2.neverSmokedId, ResourceIds2.formerSmokerId,
      ResourceIds2.cigaretteId, ResourceIds2.cigarId, ResourceIds2.pipeId, ResourceIds2.smokelessId,
      ResourceIds2.vegetarianId, ResourceIds2.veganId, ResourceIds2.pescatarianId,
      com.galbevex.welloneapp.R.id.noDietRadio
  };

  private static final int[] CLICKED_IDS = {
      ResourceIds2.smokingStartButtonId, ResourceIds2.smokingQuitButtonId, ResourceIds2.saveButtonId,
      ResourceIds2.coffeeRowId, ResourceIds2.alcoholRowId, ResourceIds2.smokingQuantityRowId
  };

  private MeLifestyleQuestionsActivity target;

  /**
   * This array has the same length and indexing as CHECKED_IDS, so unbind reaches exactly the
   * views that got a listener.
   */
  private final View[] checkedViews = new View[CHECKED_IDS.length];

  private final View[] clickedViews = new View[CLICKED_IDS.length];

  @UiThread
  public MeLifestyleQuestionsActivity_ViewBinding(final MeLifestyleQuestionsActivity target, View source) {
    this.target = target;

    for (int i = 0; i < CHECKED_IDS.length; i++) {
      // findRequiredView throws when the id is missing under source. The text names the handler
      // that needed the view, for its error message.
      View view = Utils.findRequiredView(source, CHECKED_IDS[i], "method 'onCheckedChanged'");
      checkedViews[i] = view;
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onCheckedChanged(button, isChecked);
        }
      });
    }
    for (int i = 0; i < CLICKED_IDS.length; i++) {
      // The save button and the rows all share one handler; onClicksListener tells them apart by
      // the view it receives.
      View view = Utils.findRequiredView(source, CLICKED_IDS[i], "method 'onClicksListener'");
      clickedViews[i] = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClicksListener(clicked);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // unbind may run only once per binding. The target reference is dropped before the listeners
    // are detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    for (int i = 0; i < checkedViews.length; i++) {
      ((CompoundButton) checkedViews[i]).setOnCheckedChangeListener(null);
      checkedViews[i] = null;
    }
    for (int i = 0; i < clickedViews.length; i++) {
      clickedViews[i].setOnClickListener(null);
      clickedViews[i] = null;
    }
  }
}
