package app.map3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StyleableAttributes {

    private StyleableAttributes() {
    }

    public static final int[] MapView = com.galbevex.welloneapp.R.styleable.MapView;
    public static final int defaultIndex = com.galbevex.welloneapp.R.styleable.MapView_defaultIndex;
    public static final int selectedIndex = com.galbevex.welloneapp.R.styleable.MapView_selectedIndex;
}
