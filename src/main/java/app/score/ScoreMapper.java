/*
 * Three static lookups turn a nullable score into an Integer constant: ringColorForScore picks
 * from ScoreColors, while labelForScore and iconForScore pick from ScoreLabels. Each one tests the
 * ScoreRange constants in the order LOW, FAIR, GOOD, VERY_GOOD, EXCELLENT and returns the constant
 * for the first range that holds the score. The methods share no state and do not use INSTANCE.
 */
package app.score;

import com.ralnoto.tracker.legacy.utils.Logger2;

import scoreresources.ScoreColors;
import scoreresources.ScoreLabels;

// Maps a score to the resource of the range it falls in; logs and returns null when it is in none.
public final class ScoreMapper {

    /**
     * Has no fields, and every mapping method is static, so callers need not go through this
     * instance.
     */
    public static final ScoreMapper INSTANCE = new ScoreMapper();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private ScoreMapper() {
    }

    /**
     * The ScoreRange bounds do not overlap, so at most one branch can match and the test order
     * does not change the result for a valid score. For example 350 gives ScoreColors.LOW, 351
     * gives FAIR and 700 gives VERY_GOOD.
     */
    public static Integer ringColorForScore(Integer score) {

        Integer result;
        kotlin.ranges.IntRange range = ScoreRange.LOW.getRange();
        // The null test comes first so that && skips contains, which takes an int and would
        // otherwise unbox null; a null score fails every branch and reaches the log.
        if (score != null && range.contains(score)) {
            result = ScoreColors.LOW;
        } else {
            kotlin.ranges.IntRange range1 = ScoreRange.FAIR.getRange();
            if (score != null && range1.contains(score)) {
                result = ScoreColors.FAIR;
            } else {
                kotlin.ranges.IntRange range2 = ScoreRange.GOOD.getRange();
                if (score != null && range2.contains(score)) {
                    result = ScoreColors.GOOD;
                } else {
                    kotlin.ranges.IntRange range3 = ScoreRange.VERY_GOOD.getRange();
                    if (score != null && range3.contains(score)) {
                        result = ScoreColors.VERY_GOOD;
                    } else {
                        kotlin.ranges.IntRange range4 = ScoreRange.EXCELLENT.getRange();
                        if (score != null && range4.contains(score)) {
                            result = ScoreColors.EXCELLENT;
                        } else {
                            // Reached for null and for any value outside 0..1000, such as -1 or
                            // 1001; the message then reads "The score is invalid: 1001" and
                            // callers get null, not a default colour.
                            Logger2.logInfo("The score is invalid: " + score);
                            result = null;
                        }

                    }
                }
            }
        }

        return result;
    }

    /**
     * Same branch order and bounds as ringColorForScore: 600 falls in 600..700 and gives
     * ScoreLabels.VERY_GOOD, while 599 gives GOOD.
     */
    public static Integer labelForScore(Integer score) {
        Integer result;
        kotlin.ranges.IntRange range = ScoreRange.LOW.getRange();
        if (score != null && range.contains(score)) {
            result = ScoreLabels.LOW;
        } else {
            kotlin.ranges.IntRange range1 = ScoreRange.FAIR.getRange();
            if (score != null && range1.contains(score)) {
                result = ScoreLabels.FAIR;
            } else {
                kotlin.ranges.IntRange range2 = ScoreRange.GOOD.getRange();
                if (score != null && range2.contains(score)) {
                    result = ScoreLabels.GOOD;
                } else {
                    kotlin.ranges.IntRange range3 = ScoreRange.VERY_GOOD.getRange();
                    if (score != null && range3.contains(score)) {
                        result = ScoreLabels.VERY_GOOD;
                    } else {
                        kotlin.ranges.IntRange range4 = ScoreRange.EXCELLENT.getRange();
                        if (score != null && range4.contains(score)) {
                            result = ScoreLabels.EXCELLENT;
                        } else {
                            // Null and out-of-range scores log the same message as the colour
                            // lookup and return null.
                            Logger2.logInfo("The score is invalid: " + score);
                            result = null;
                        }

                    }
                }
            }
        }

        return result;
    }

    /**
     * Icons also come from ScoreLabels; 701 is the first score that maps to EXCELLENT_ICON and
     * 1000 the last.
     */
    public static Integer iconForScore(Integer score) {
        Integer result;
        kotlin.ranges.IntRange range = ScoreRange.LOW.getRange();
        if (score != null && range.contains(score)) {
            result = ScoreLabels.LOW_ICON;
        } else {
            kotlin.ranges.IntRange range1 = ScoreRange.FAIR.getRange();
            if (score != null && range1.contains(score)) {
                result = ScoreLabels.FAIR_ICON;
            } else {
                kotlin.ranges.IntRange range2 = ScoreRange.GOOD.getRange();
                if (score != null && range2.contains(score)) {
                    result = ScoreLabels.GOOD_ICON;
                } else {
                    kotlin.ranges.IntRange range3 = ScoreRange.VERY_GOOD.getRange();
                    if (score != null && range3.contains(score)) {
                        result = ScoreLabels.VERY_GOOD_ICON;
                    } else {
                        kotlin.ranges.IntRange range4 = ScoreRange.EXCELLENT.getRange();
                        if (score != null && range4.contains(score)) {
                            result = ScoreLabels.EXCELLENT_ICON;
                        } else {
                            // A null score, or one outside every range, is logged and yields null
                            // here too.
                            Logger2.logInfo("The score is invalid: " + score);
                            result = null;
                        }

                    }
                }
            }
        }

        return result;
    }
}
