/*
 * Copies the views of an inflated layout into fields of an ExtendedRewardFragment, hooks three
 * labels up to the fragment's click handlers, and undoes both in unbind. The constructor looks up
 * each view in source by resource id and assigns it straight into the fragment; ButterKnife's
 * required lookups throw if a view is missing or has the wrong type. For the three clickable
 * labels it also keeps its own reference to the view, which unbind needs to detach the listener.
 * unbind is meant to run once after construction, and a second call throws.
 */
package com.ralnoto.tracker.legacy.features.rewards.points;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView;
import com.ralnoto.tracker.legacy.features.rewards.view.WeekRewardProgressView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import app.core.ResourceIds2;

public class ExtendedRewardFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private ExtendedRewardFragment target;

  /**
   * Kept apart from target.thisWeekLabel because unbind clears the fragment's fields first and
   * still needs this view afterwards to remove its click listener.
   */
  private View thisWeekLabelView;

  private View thisMonthLabelView;

  private View headerHistoryLabelView;

  @UiThread
  public ExtendedRewardFragment_ViewBinding(final ExtendedRewardFragment target, View source) {
    this.target = target;

    // Reused for each of the three clickable labels, which need the raw view for both the cast and
    // the listener.
    View view;
    target.headerPoints = Utils.findRequiredViewAsType(source, ResourceIds2.headerPoints, "field 'headerPoints'", TextView.class);
    target.activitiesWeekView = Utils.findRequiredViewAsType(source, ResourceIds2.activitiesWeekView, "field 'activitiesWeekView'", WeekRewardProgressView.class);
    target.sleepWeekView = Utils.findRequiredViewAsType(source, ResourceIds2.sleepWeekView, "field 'sleepWeekView'", WeekRewardProgressView.class);
    target.weightMonthProgress = Utils.findRequiredViewAsType(source, ResourceIds2.weightMonthProgress, "field 'weightMonthProgress'", ProgressView.class);
    target.goalsMonthProgress = Utils.findRequiredViewAsType(source, ResourceIds2.goalsMonthProgress, "field 'goalsMonthProgress'", ProgressView.class);
    target.weightMonthLabel = Utils.findRequiredViewAsType(source, ResourceIds2.weightMonthLabel, "field 'weightMonthLabel'", FenveriaTextView.class);
    target.goalsMonthLabel = Utils.findRequiredViewAsType(source, ResourceIds2.goalsMonthLabel, "field 'goalsMonthLabel'", FenveriaTextView.class);
    target.weightRoot = Utils.findRequiredView(source, ResourceIds2.weightRoot, "field 'weightRoot'");
    target.trackActivitiesLabel = Utils.findRequiredViewAsType(source, ResourceIds2.trackActivitiesLabel, "field 'trackActivitiesLabel'", FenveriaTextView.class);
    target.addSleepLabel = Utils.findRequiredViewAsType(source, ResourceIds2.addSleepLabel, "field 'addSleepLabel'", FenveriaTextView.class);
    // The description names both the field and the handler, so an error for a missing view
    // mentions both.
    view = Utils.findRequiredView(source, ResourceIds2.thisWeekLabel, "field 'thisWeekLabel' and method 'onThisWeekClick'");
    // The type check is separate from the lookup because the same untyped view is also kept for
    // the listener.
    target.thisWeekLabel = Utils.castView(view, ResourceIds2.thisWeekLabel, "field 'thisWeekLabel'", FenveriaTextView.class);
    thisWeekLabelView = view;
    // The debouncing listener ignores further clicks that arrive in quick succession, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Calls the fragment passed to the constructor, captured as a final parameter, not
        // this.target.
        target.onThisWeekClick();
      }
    });
    view = Utils.findRequiredView(source, ResourceIds2.thisMonthLabel, "field 'thisMonthLabel' and method 'onThisMonthClick'");
    target.thisMonthLabel = Utils.castView(view, ResourceIds2.thisMonthLabel, "field 'thisMonthLabel'", FenveriaTextView.class);
    thisMonthLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onThisMonthClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, ResourceIds2.progressBar, "field 'progressBar'", ProgressBar.class);
    target.content = Utils.findRequiredView(source, ResourceIds2.content, "field 'content'");
    view = Utils.findRequiredView(source, ResourceIds2.headerHistoryLabel, "field 'headerHistoryLabel' and method 'onHeaderHistoryClick'");
    target.headerHistoryLabel = Utils.castView(view, ResourceIds2.headerHistoryLabel, "field 'headerHistoryLabel'", FenveriaTextView.class);
    headerHistoryLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHeaderHistoryClick();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, ResourceIds2.scrollView, "field 'scrollView'", NestedScrollView.class);
    // Looked up without a type, so the fragment sees these fields only as plain View.
    target.pointShopUnavailableLayout = Utils.findRequiredView(source, ResourceIds2.pointShopUnavailableLayout, "field 'pointShopUnavailableLayout'");
    target.pointShopUnavailableMePageButton = Utils.findRequiredView(source, ResourceIds2.pointShopUnavailableMePageButton, "field 'pointShopUnavailableMePageButton'");
    target.rewardMonthBottomDividerView = Utils.findRequiredView(source, ResourceIds2.rewardMonthBottomDividerView, "field 'rewardMonthBottomDividerView'");
    target.rewardThisYearLabelTv = Utils.findRequiredViewAsType(source, ResourceIds2.rewardThisYearLabelTv, "field 'rewardThisYearLabelTv'", FenveriaTextView.class);
    target.rewardThisYearProgressLegacyLl = Utils.findRequiredViewAsType(source, ResourceIds2.rewardThisYearProgressLegacyLl, "field 'rewardThisYearProgressLegacyLl'", LinearLayout.class);
    target.rewardThisYearSection = Utils.findRequiredViewAsType(source, ResourceIds2.rewardThisYearSection, "field 'rewardThisYearSection'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The field is copied and cleared before anything else, so a second unbind finds null and
    // throws instead of clearing again.
    ExtendedRewardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view reference set in the constructor is dropped, so the fragment no longer holds
    // views from the old layout.
    target.headerPoints = null;
    target.activitiesWeekView = null;
    target.sleepWeekView = null;
    target.weightMonthProgress = null;
    target.goalsMonthProgress = null;
    target.weightMonthLabel = null;
    target.goalsMonthLabel = null;
    target.weightRoot = null;
    target.trackActivitiesLabel = null;
    target.addSleepLabel = null;
    target.thisWeekLabel = null;
    target.thisMonthLabel = null;
    target.progressBar = null;
    target.content = null;
    target.headerHistoryLabel = null;
    target.scrollView = null;
    target.pointShopUnavailableLayout = null;
    target.pointShopUnavailableMePageButton = null;
    target.rewardMonthBottomDividerView = null;
    target.rewardThisYearLabelTv = null;
    target.rewardThisYearProgressLegacyLl = null;
    target.rewardThisYearSection = null;

    // The listeners are detached through the saved views, because the matching fragment fields are
    // already null at this point.
    thisWeekLabelView.setOnClickListener(null);
    thisWeekLabelView = null;
    thisMonthLabelView.setOnClickListener(null);
    thisMonthLabelView = null;
    headerHistoryLabelView.setOnClickListener(null);
    headerHistoryLabelView = null;
  }
}
