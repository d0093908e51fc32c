package res;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StringIds {

    private StringIds() {
    }

    public static final int tracking_screen_wol_welcome_screen = com.galbevex.welloneapp.R.string.tracking_screen_wol_welcome_screen;
}
