package app;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int item_dashboard_challenge = com.galbevex.welloneapp.R.layout.item_dashboard_challenge;
    public static final int item_dashboard_empty = com.galbevex.welloneapp.R.layout.item_dashboard_empty;
}
