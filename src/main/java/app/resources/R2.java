package app.resources;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class R2 {

    private R2() {
    }

    public static final int activityWhatsNew = com.galbevex.welloneapp.R.layout.activityWhatsNew;
}
