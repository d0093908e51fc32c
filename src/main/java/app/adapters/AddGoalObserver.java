/*
 * Receives the result of a request that adds a goal and updates one goal row to match. A valid
 * returned goal marks the row as added, records its position in the shared set, sends an analytics
 * event, and stores and refreshes goals. On a conflict error it loads the goal's current state
 * and, depending on its availability, marks the row added, changes the goal state or opens the
 * goal category. Other errors are shown on the row. Both completion and error report the request
 * as finished to the listener.
 */
package app.adapters;

import analytics.events.UserActionEvent;
import app.core.TrackerApplication;
import app.goals.GoalActionListener;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.utils.ErrorDisplay;
import com.ralnoto.tracker.legacy.utils.CoachGoalsHelper;
import com.ralnoto.tracker.legacy.utils.HttpErrors;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.RxUtils;

import java.util.Set;

import io.reactivex.observers.DisposableObserver;

class AddGoalObserver extends DisposableObserver {

  final NotificationAdapter.GoalViewHolder holder;
  final GoalActionListener listener;
  final NotificationDatum goal;
  /**
   * Set shared with the adapter; a position added here makes later binds show that row as already
   * added.
   */
  final Set<Integer> addedPositions;
  final int position;

  AddGoalObserver(NotificationAdapter.GoalViewHolder holder, GoalActionListener listener, NotificationDatum goal,
                  Set<Integer> addedPositions, int position) {
    super();
    this.holder = holder;
    this.listener = listener;
    this.goal = goal;
    this.addedPositions = addedPositions;
    this.position = position;
  }

  private void onGoalStateChanged(MessageDataHolder state, NotificationDatum goal, Throwable error, OptionalValue result) {
    // result.value is the updated goal, cached under the state's key before the holder either
    // opens the category (null goal) or shows the original add error.
    NotificationDatum updated = (NotificationDatum) result.value;
    CoachGoalsHelper.cacheGoal(updated, state.getKey());
    holder.handleGoalStateResult(updated, goal.getCategory(), error);
  }

  private void onStateChangeError(Throwable error, Throwable stateError) {
    ErrorDisplay.show(error, holder.rootView, null);
  }

  // the goal could not be added: look at its current state to decide what to show
  private void onGoalStateLoaded(Throwable error, Set<Integer> addedPositions, int position, NotificationDatum goal,
                                 OptionalValue result) {
    // Three cases by availability: "active" means the goal is already added, so the error is shown
    // and the row is still marked added; any value other than "available" triggers a state change;
    // "available" opens the goal category.
    MessageDataHolder state = (MessageDataHolder) result.value;
    if (state.getAvailability().equals("active")) {
      ErrorDisplay.show(error, holder.rootView, null);
      holder.showGoalAdded();
      addedPositions.add(position);
    } else if (!state.getAvailability().equals("available")) {
      CoachGoalsHelper.changeGoalState(state.getKey(), null, goal.getCategory(), true, state.getCompleted())
          .compose(RxUtils.applySchedulers())
          .subscribe(changed -> onGoalStateChanged(state, goal, error, (OptionalValue) changed),
                     stateError -> onStateChangeError(error, (Throwable) stateError));
    } else {
      CoachGoalsHelper.openGoalCategory(goal.getCategory());
    }
  }

  private void onStateLoadError(Throwable error, Throwable stateError) {
    ErrorDisplay.show(error, holder.rootView, null);
  }

  private void trackGoalAdded() {
    TrackingState state = new TrackingState();
    // The referrer is the class of the context that hosts the add button.
    state.setRefer(holder.addButton.getContext().getClass());
    state.getParams().putString("goalName", goal.getTitle());
    state.getParams().putString("goalCategory", goal.getCategory());
    TrackerApplication.getInstance2().getAnalytics().trackEvent(UserActionEvent.GOAL_ADDED, state);
  }

  public void onGoalAdded(NotificationDatum datum) {
    // An invalid goal leaves the row unchanged, and nothing is tracked or stored.
    if (datum.getValid()) {
      holder.showGoalAdded();
      addedPositions.add(position);
      trackGoalAdded();
      CoachGoalsHelper.storeGoal(datum);
      CoachGoalsHelper.refreshGoals();
    }
  }

  @Override
  public void onComplete() {
    listener.onGoalRequestFinished();
  }

  @Override
  public void onError(Throwable e) {
    Logger2.logException(e);
    try {
      // Only a conflict response gets the state lookup; the original error e is carried into every
      // later branch so it can be shown there.
      if (HttpErrors.isConflict(e)) {
        CoachGoalsHelper.loadGoalState(goal.getKey()).compose(RxUtils.applySchedulers())
            .subscribe(result -> onGoalStateLoaded(e, addedPositions, position, goal, (OptionalValue) result),
                       stateError -> onStateLoadError(e, (Throwable) stateError));
      } else {
        ErrorDisplay.show(e, holder.rootView, null);
      }
    } catch (Throwable t) {
      Logger2.logException(t);
    }
    // Runs without waiting for the state lookup started above, and also after an exception caught
    // above.
    listener.onGoalRequestFinished();
  }

  @Override
  public void onNext(Object o) {
    onGoalAdded((NotificationDatum) o);
  }
}
