/*
 * Gathers string resource ids into one holder class. Each field copies the R.string entry of the
 * same name, so code in this package reaches strings through StringRes while the ids still come
 * from the app's R class.
 */
package app.deeplink3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StringRes {

    /**
     * With the constructor private, no instance can be made, so the class only holds static
     * fields.
     */
    private StringRes() {
    }

    /**
     * These two stand apart from the name-ordered block below. Like every field here, each must
     * name an existing R.string entry, or the class stops compiling. Renaming a field here does
     * not rename the resource.
     */
    public static final int campaignFrequencyLabel = com.galbevex.welloneapp.R.string.campaignFrequencyLabel;
    public static final int pointsBalanceLabel = com.galbevex.welloneapp.R.string.pointsBalanceLabel;

    public static final int a = com.galbevex.welloneapp.R.string.a;
    public static final int b = com.galbevex.welloneapp.R.string.b;
    public static final int c = com.galbevex.welloneapp.R.string.c;
    /**
     * campaignCompletedPointsValue and completedPointsValue are separate R entries with separate
     * ids, as are campaignCurrentPointsValue and currentPointsValue. A caller that takes the wrong
     * one shows the other string's text.
     */
    public static final int campaignCompletedPointsValue = com.galbevex.welloneapp.R.string.campaignCompletedPointsValue;
    public static final int campaignCurrentPointsValue = com.galbevex.welloneapp.R.string.campaignCurrentPointsValue;
    /**
     * campaignEarnedToday and campaignEarnedTodayStatus are likewise two resources, as are
     * campaignSuccess and campaignSuccessStatus.
     */
    public static final int campaignEarnedToday = com.galbevex.welloneapp.R.string.campaignEarnedToday;
    public static final int campaignEarnedTodayStatus = com.galbevex.welloneapp.R.string.campaignEarnedTodayStatus;
    public static final int campaignSuccess = com.galbevex.welloneapp.R.string.campaignSuccess;
    public static final int campaignSuccessStatus = com.galbevex.welloneapp.R.string.campaignSuccessStatus;
    public static final int campaignTitleLabel = com.galbevex.welloneapp.R.string.campaignTitleLabel;
    public static final int completedPointsValue = com.galbevex.welloneapp.R.string.completedPointsValue;
    public static final int currentPointsValue = com.galbevex.welloneapp.R.string.currentPointsValue;
    public static final int d = com.galbevex.welloneapp.R.string.d;
    public static final int defaultToolbarTitle = com.galbevex.welloneapp.R.string.defaultToolbarTitle;
    public static final int e = com.galbevex.welloneapp.R.string.e;
    public static final int earnedTodayLabel = com.galbevex.welloneapp.R.string.earnedTodayLabel;
    public static final int history = com.galbevex.welloneapp.R.string.history;
    public static final int historyDateFormat = com.galbevex.welloneapp.R.string.historyDateFormat;
    public static final int historyPointsEarnedLabel = com.galbevex.welloneapp.R.string.historyPointsEarnedLabel;
    public static final int historyPointsFilterLabel = com.galbevex.welloneapp.R.string.historyPointsFilterLabel;
    public static final int historyPointsReasonLabel = com.galbevex.welloneapp.R.string.historyPointsReasonLabel;
    /**
     * The underscore names sort after the camel-case history names because '_' comes after the
     * capital letters in ASCII. The block below the first two fields keeps this ASCII order, and a
     * new field can follow it.
     */
    public static final int history_all = com.galbevex.welloneapp.R.string.history_all;
    public static final int history_earning = com.galbevex.welloneapp.R.string.history_earning;
    public static final int history_expired = com.galbevex.welloneapp.R.string.history_expired;
    public static final int history_spending = com.galbevex.welloneapp.R.string.history_spending;
    public static final int info = com.galbevex.welloneapp.R.string.info;
    public static final int monthPattern = com.galbevex.welloneapp.R.string.monthPattern;
    public static final int no_chart_data_available = com.galbevex.welloneapp.R.string.no_chart_data_available;
    public static final int points = com.galbevex.welloneapp.R.string.points;
    public static final int program = com.galbevex.welloneapp.R.string.program;
    public static final int rewardsTitle = com.galbevex.welloneapp.R.string.rewardsTitle;
    public static final int rewardsToolbarTitle = com.galbevex.welloneapp.R.string.rewardsToolbarTitle;
    public static final int successLabel = com.galbevex.welloneapp.R.string.successLabel;
}
