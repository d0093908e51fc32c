package app;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class IntegerIds {

    private IntegerIds() {
    }

    public static final int max_dashboard_challenges = com.galbevex.welloneapp.R.integer.max_dashboard_challenges;
}
