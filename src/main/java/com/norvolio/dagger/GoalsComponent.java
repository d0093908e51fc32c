package com.norvolio.dagger;

import app.goals.dialog.GoalCompletionDialog;

/**
 * Component returned by the Application's goalsComponent(): each method fills the injected fields
 * of its target.
 */
public interface GoalsComponent {

    void inject(GoalCompletionDialog target);

    void inject(app.goals.list.GoalsViewModel target);

    void inject(goals.ui.GoalsViewModel target);

    void inject(app.tracking.ui2.GoalDetailsViewModel target);

    void inject(com.norvolio.goalDetails.ui.GoalDetailsActivity target);

    void inject(com.norvolio.goalsList.ui.GoalsListActivity target);

    void inject(com.norvolio.completedGoalsList.ui.CompletedGoalsListActivity target);
}
