package app.deeplink3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int campaignFrequencyLabel = com.galbevex.welloneapp.R.string.campaignFrequencyLabel;
    public static final int pointsBalanceLabel = com.galbevex.welloneapp.R.string.pointsBalanceLabel;
}
