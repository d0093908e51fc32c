package app.score;

/**
 * Each constant passes one pair of bounds to kotlin.ranges.IntRange. As numbers, the pairs run end to end over
 * 0..1000 with no gap and no overlap: 350|351, 499|500, 599|600, 700|701.
 */
public enum ScoreRange {
    LOW (new kotlin.ranges.IntRange(0,350)),
    FAIR (new kotlin.ranges.IntRange(351,499)),
    GOOD (new kotlin.ranges.IntRange(500,599)),
    VERY_GOOD (new kotlin.ranges.IntRange(600,700)),
    EXCELLENT (new kotlin.ranges.IntRange(701,1000));

    /**
     * Fixed when the constant is created; getRange always returns this same object.
     */
    private final kotlin.ranges.IntRange range;

    ScoreRange(kotlin.ranges.IntRange range) {
        this.range = range;
    }

    public final kotlin.ranges.IntRange getRange() {
        return range;
    }
}
