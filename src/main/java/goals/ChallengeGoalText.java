package goals;

import android.content.Context;

import app.core.TrackerApplication;

import com.galbevex.welloneapp.R;

/**
 * Words the goal of a challenge into its title, after the title of the challenge type.
 */
public final class ChallengeGoalText {

    public static final int total = R.string.challenge_goal_total;
    public static final int daysWith = R.string.challenge_goal_days_with;
    public static final int duration = R.string.challenge_goal_duration;
    public static final int fastestTime = R.string.challenge_goal_fastest_time;
    public static final int membersToTrack = R.string.challenge_goal_members_to_track;

    private ChallengeGoalText() {
    }

    /** The goal worded for the kind, one of the constants above. */
    public static String format(int kind, String goal) {
        Context context = TrackerApplication.getInstance2();
        return context.getString(kind, goal);
    }
}
