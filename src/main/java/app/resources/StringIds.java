/*
 * Holds string and color resource ids as static ints: non-final fields named after a number and
 * starting equal to it, and final fields read by name from the app's R class.
 */
package app.resources;

public abstract class StringIds {

    public static int id2131100019 = 2131100019;
    public static int id2131099793 = 2131099793;
    public static int id2131100028 = 2131100028;
    public static int id2131099827 = 2131099827;
    public static int id2131100017 = 2131100017;
    public static int id2131100015 = 2131100015;
    public static int id2131100641 = 2131100641;
    public static int id2131099794 = 2131099794;
    public static int id2131100021 = 2131100021;

    // Resource ids read by name (the app's R values).
    public static final int defaultColor = com.galbevex.welloneapp.R.color.defaultColor;
    /**
     * Despite the class name, this field, defaultColor and stringB come from R.color, not
     * R.string. StyleIds has its own defaultColor read from R.attr, which is a different resource.
     */
    public static final int navigationContrast = com.galbevex.welloneapp.R.color.navigationContrast;
    /**
     * The remaining named fields are string resources.
     */
    public static final int revelationAverageScore = com.galbevex.welloneapp.R.string.revelationAverageScore;
    public static final int sleepExcellent = com.galbevex.welloneapp.R.string.sleepExcellent;
    public static final int sleepFair = com.galbevex.welloneapp.R.string.sleepFair;
    public static final int sleepGood = com.galbevex.welloneapp.R.string.sleepGood;
    public static final int sleepLow = com.galbevex.welloneapp.R.string.sleepLow;
    public static final int sleepVeryGood = com.galbevex.welloneapp.R.string.sleepVeryGood;
    public static final int stringB = com.galbevex.welloneapp.R.color.stringB;
    public static final int summaryScoreExcellent = com.galbevex.welloneapp.R.string.summaryScoreExcellent;
    public static final int summaryScoreLow = com.galbevex.welloneapp.R.string.summaryScoreLow;
}
