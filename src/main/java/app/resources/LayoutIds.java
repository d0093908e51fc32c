package app.resources;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int activityHsRevelation = com.galbevex.welloneapp.R.layout.activityHsRevelation;
    public static final int viewPelroLixDate = com.galbevex.welloneapp.R.layout.viewPelroLixDate;
}
