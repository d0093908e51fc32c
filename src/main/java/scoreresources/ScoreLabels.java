/*
 * Constants for the string resources of the five score tiers, LOW through EXCELLENT, each taken
 * from the app's R string ids.
 */
package scoreresources;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ScoreLabels {

    /**
     * The private constructor keeps other classes from creating instances; only the static fields
     * are used.
     */
    private ScoreLabels() {
    }

    public static final int LOW = com.galbevex.welloneapp.R.string.score_label_low;
    public static final int FAIR = com.galbevex.welloneapp.R.string.score_label_fair;
    public static final int GOOD = com.galbevex.welloneapp.R.string.score_label_good;
    public static final int VERY_GOOD = com.galbevex.welloneapp.R.string.score_label_very_good;
    public static final int EXCELLENT = com.galbevex.welloneapp.R.string.score_label_excellent;
    /**
     * Each _ICON field holds the same string id as its tier's label field, so both resolve to the
     * same text.
     */
    public static final int LOW_ICON = com.galbevex.welloneapp.R.string.score_label_low;
    public static final int FAIR_ICON = com.galbevex.welloneapp.R.string.score_label_fair;
    public static final int GOOD_ICON = com.galbevex.welloneapp.R.string.score_label_good;
    public static final int VERY_GOOD_ICON = com.galbevex.welloneapp.R.string.score_label_very_good;
    public static final int EXCELLENT_ICON = com.galbevex.welloneapp.R.string.score_label_excellent;
}
