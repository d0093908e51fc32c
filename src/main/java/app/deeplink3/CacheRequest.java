package app.deeplink3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class CacheRequest {

    private CacheRequest() {
    }

    public static final int completed = com.galbevex.welloneapp.R.attr.completed;
    public static final int remaining = com.galbevex.welloneapp.R.attr.remaining;
}
