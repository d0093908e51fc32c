package challenges;

/**
 * The category picked on the first page of the create-challenge form, with the challenge types
 * it offers.
 */
public enum ChallengeType2 {
    ALL_ACTIVITIES(ChallengeType.TRACK_THE_MOST, ChallengeType.TRACK_THE_MOST_DAYS_WITH,
            ChallengeType.TRACK_THE_MOST_IN_DURATION, ChallengeType.TRACK_THE_MOST_FASTEST_TIME,
            ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK),
    SET_OF_ACTIVITIES(ChallengeType.TRACK_THE_MOST, ChallengeType.TRACK_THE_MOST_DAYS_WITH,
            ChallengeType.TRACK_THE_MOST_IN_DURATION, ChallengeType.TRACK_THE_MOST_FASTEST_TIME,
            ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK),
    STEPS(ChallengeType.TRACK_THE_MOST, ChallengeType.TRACK_THE_MOST_DAYS_WITH,
            ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK),
    NUTRITION_QUIZ(ChallengeType.NUTRITION_QUIZ),
    PHOTO(ChallengeType.BEST_PHOTO_BY_LIKES);

    private final ChallengeType[] types;

    ChallengeType2(ChallengeType... types) {
        this.types = types;
    }

    /** The types offered for this category, in the order they are listed. */
    public ChallengeType[] getTypes() {
        return types.clone();
    }
}
