package app.goals;

import app.social.SocialActionCallback;

/**
 * Told when a goal request (adding a goal from a list row) starts and when it has finished, so the
 * host screen can show and hide its loading state. The goal screens pass themselves: their
 * SocialActionCallback methods show (onShareFailed) and hide (onShareSucceeded) that state.
 */
public interface GoalActionListener extends SocialActionCallback {

    default void onGoalRequestStarted() {
        onShareFailed();
    }

    default void onGoalRequestFinished() {
        onShareSucceeded();
    }
}
