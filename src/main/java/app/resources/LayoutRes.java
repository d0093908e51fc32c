package app.resources;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int challenge_item_layout = com.galbevex.welloneapp.R.layout.challenge_item_layout;
}
