/*
 * Binds a goal-details fragment to its inflated view. The constructor looks up each required view
 * by id, stores it in the fragment's fields, and wires the find-another, complete and delete
 * buttons to the fragment's click methods. unbind() undoes this once, clearing the fields and
 * detaching the listeners; a second call throws.
 */
package com.ralnoto.tracker.legacy.fragments.coach;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import app.core.ResourceIds2;

public class CoachGoalDetailsFragment_ViewBinding implements Unbinder {
  private CoachGoalDetailsFragment target;

  /**
   * The three clickable views are kept here only so that unbind() can remove their listeners.
   */
  private View completeView;

  private View deleteView;

  private View findAnotherView;

  @UiThread
  public CoachGoalDetailsFragment_ViewBinding(final CoachGoalDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the quoted field if the id is absent from source
    // or, for typed lookups, if the view is of another class.
    target.goalTitle = Utils.findRequiredViewAsType(source, ResourceIds2.goal_title, "field 'goalTitle'", TextView.class);
    target.goalLead = Utils.findRequiredViewAsType(source, ResourceIds2.goal_lead, "field 'goalLead'", TextView.class);
    target.goalDescription = Utils.findRequiredViewAsType(source, ResourceIds2.goal_description, "field 'goalDescription'", TextView.class);
    target.rewardsCount = Utils.findRequiredViewAsType(source, ResourceIds2.rewards_count, "field 'rewardsCount'", FenveriaTextView.class);
    target.leadImageView = Utils.findRequiredViewAsType(source, ResourceIds2.lead_image, "field 'leadImageView'", ImageView.class);
    // The take-part button is only stored on the fragment; no listener is attached to it here.
    view = Utils.findRequiredView(source, ResourceIds2.take_part_button, "field 'takePartButton'");
    target.takePartButton = view;
    target.layoutActive = Utils.findRequiredView(source, ResourceIds2.layout_active, "field 'layoutActive'");
    target.layoutAdd = Utils.findRequiredView(source, ResourceIds2.layout_add, "field 'layoutAdd'");
    target.layoutCompleted = Utils.findRequiredView(source, ResourceIds2.layout_completed, "field 'layoutCompleted'");
    target.companyLogoImageView = Utils.findRequiredViewAsType(source, ResourceIds2.company_logo, "field 'companyLogoImageView'", ImageView.class);
    target.goalDetailsRecommendedLabel = Utils.findRequiredViewAsType(source, ResourceIds2.goal_details_recommended_label, "field 'goalDetailsRecommendedLabel'", TextView.class);
    view = Utils.findRequiredView(source, ResourceIds2.find_another_button, "method 'findAnotherBtnClick'");
    findAnotherView = view;
    // DebouncingOnClickListener drops further clicks that arrive in quick succession, so a fast
    // double tap triggers findAnotherBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findAnotherBtnClick();
      }
    });
    view = Utils.findRequiredView(source, ResourceIds2.complete_button, "method 'completeBtnClick'");
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.completeBtnClick();
      }
    });
    view = Utils.findRequiredView(source, ResourceIds2.delete_button, "method 'deleteBtnClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    CoachGoalDetailsFragment target = this.target;
    // Clearing this.target first makes a repeated unbind() fail here instead of touching fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields releases the fragment's references to the view hierarchy.
    target.goalTitle = null;
    target.goalLead = null;
    target.goalDescription = null;
    target.rewardsCount = null;
    target.leadImageView = null;
    target.takePartButton = null;
    target.layoutActive = null;
    target.layoutAdd = null;
    target.layoutCompleted = null;
    target.companyLogoImageView = null;
    target.goalDetailsRecommendedLabel = null;

    // The anonymous listeners capture target, so they are detached to stop the views from keeping
    // the fragment reachable.
    findAnotherView.setOnClickListener(null);
    findAnotherView = null;
    completeView.setOnClickListener(null);
    completeView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
