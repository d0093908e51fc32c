package app.deeplink3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ThemeAttrIds {

    private ThemeAttrIds() {
    }

    public static final int iconTint = com.galbevex.welloneapp.R.attr.iconTint;
    public static final int textPrimary = com.galbevex.welloneapp.R.attr.textPrimary;
    public static final int textSecondary = com.galbevex.welloneapp.R.attr.textSecondary;
}
