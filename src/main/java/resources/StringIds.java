package resources;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StringIds {

    private StringIds() {
    }

    public static final int permissionDeniedMessage = com.galbevex.welloneapp.R.string.permissionDeniedMessage;
}
