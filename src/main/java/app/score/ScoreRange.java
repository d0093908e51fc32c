package app.score;

/**
 * Each constant passes one pair of bounds to wp.d_2. As numbers, the pairs run end to end over
 * 0..1000 with no gap and no overlap: 350|351, 499|500, 599|600, 700|701.
 */
public enum ScoreRange {
    LOW (new wp.d_2(0,350)),
    FAIR (new wp.d_2(351,499)),
    GOOD (new wp.d_2(500,599)),
    VERY_GOOD (new wp.d_2(600,700)),
    EXCELLENT (new wp.d_2(701,1000));

    /**
     * Fixed when the constant is created; getRange always returns this same object.
     */
    private final wp.d_2 range;

    ScoreRange(wp.d_2 range) {
        this.range = range;
    }

    public final wp.d_2 getRange() {
        return range;
    }
}
