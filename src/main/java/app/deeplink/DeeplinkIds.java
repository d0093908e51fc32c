package app.deeplink;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class DeeplinkIds {

    private DeeplinkIds() {
    }

    public static final int earned = com.galbevex.welloneapp.R.attr.earned;
    public static final int failure = com.galbevex.welloneapp.R.attr.failure;
    public static final int pending = com.galbevex.welloneapp.R.attr.pending;
    public static final int success = com.galbevex.welloneapp.R.attr.success;
}
