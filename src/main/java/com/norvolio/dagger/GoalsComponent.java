package com.norvolio.dagger;

import app.goals.dialog.GoalCompletionDialog;
import app.tracking.ui2.GoalDetailsViewModel;
import com.norvolio.completedGoalsList.ui.CompletedGoalsListActivity;
import com.norvolio.goalDetails.ui.GoalDetailsActivity;
import com.norvolio.goalsList.ui.GoalsListActivity;

/**
 * Component returned by the Application's goalsComponent(): each method fills the injected fields
 * of its target.
 */
public interface GoalsComponent {

    void inject(GoalsListActivity target);

    void inject(CompletedGoalsListActivity target);

    void inject(GoalDetailsActivity target);

    void inject(GoalCompletionDialog target);

    void inject(GoalDetailsViewModel target);

    void inject(app.goals.list.GoalsViewModel target);

    void inject(goals.ui.GoalsViewModel target);
}
