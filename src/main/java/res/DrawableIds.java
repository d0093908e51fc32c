package res;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class DrawableIds {

    private DrawableIds() {
    }

    public static final int iconFallback = com.galbevex.welloneapp.R.drawable.iconFallback;
    public static final int iconPlaceholder = com.galbevex.welloneapp.R.drawable.iconPlaceholder;
}
