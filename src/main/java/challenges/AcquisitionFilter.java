package challenges;

/**
 * Which workouts count for an activity challenge: entered by hand, recorded by a tracker, or both.
 */
public enum AcquisitionFilter {
    MANUAL_ENTRY_ONLY,
    AUTOMATIC_ONLY,
    MANUAL_ENTRY_AND_AUTOMATIC
}
