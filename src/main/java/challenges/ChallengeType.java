package challenges;

import com.galbevex.welloneapp.R;

/**
 * The kinds of social challenge a user can create, each with the title shown when picking it.
 */
public enum ChallengeType {
    TRACK_THE_MOST(R.string.challenge_type_track_the_most),
    TRACK_THE_MOST_DAYS_WITH(R.string.challenge_type_days_with),
    TRACK_THE_MOST_IN_DURATION(R.string.challenge_type_in_duration),
    TRACK_THE_MOST_FASTEST_TIME(R.string.challenge_type_fastest_time),
    TRACK_THE_MOST_MEMBERS_TO_TRACK(R.string.challenge_type_members_to_track),
    NUTRITION_QUIZ(R.string.challenge_type_nutrition_quiz),
    BEST_PHOTO_BY_LIKES(R.string.challenge_type_photo_by_likes),
    BEST_PHOTO_BY_JURY(R.string.challenge_type_photo_by_jury);

    private final int titleResId;

    ChallengeType(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
