package resources;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class FontIds {

    private FontIds() {
    }

    public static final int labelFont = com.galbevex.welloneapp.R.font.labelFont;
    public static final int tooltipFont = com.galbevex.welloneapp.R.font.tooltipFont;
    public static final int valueFont = com.galbevex.welloneapp.R.font.valueFont;
}
