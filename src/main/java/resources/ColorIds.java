package resources;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ColorIds {

    private ColorIds() {
    }

    public static final int gridColor = com.galbevex.welloneapp.R.color.gridColor;
    public static final int labelTextColor = com.galbevex.welloneapp.R.color.labelTextColor;
}
