package app;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StringResourceIds {

    private StringResourceIds() {
    }

    public static final int heartrate_loading_error = com.galbevex.welloneapp.R.string.heartrate_loading_error;
    public static final int period_date_format = com.galbevex.welloneapp.R.string.period_date_format;
}
