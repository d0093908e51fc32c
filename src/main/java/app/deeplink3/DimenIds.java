/*
 * Exposes ten drawable resource ids from the app's R class as constants under the same names. All
 * ten read from R.drawable, including the two whose names end in Size, so they are drawable ids,
 * not dimension ids.
 */
package app.deeplink3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class DimenIds {

    private DimenIds() {
    }

    public static final int backIcon = com.galbevex.welloneapp.R.drawable.backIcon;
    public static final int buttonBackground = com.galbevex.welloneapp.R.drawable.buttonBackground;
    public static final int campaignIconPlaceholder = com.galbevex.welloneapp.R.drawable.campaignIconPlaceholder;
    public static final int campaignIconSize = com.galbevex.welloneapp.R.drawable.campaignIconSize;
    public static final int defaultEventIcon = com.galbevex.welloneapp.R.drawable.defaultEventIcon;
    public static final int eventIconPlaceholder = com.galbevex.welloneapp.R.drawable.eventIconPlaceholder;
    public static final int iconFallback = com.galbevex.welloneapp.R.drawable.iconFallback;
    public static final int iconPlaceholder = com.galbevex.welloneapp.R.drawable.iconPlaceholder;
    public static final int navIcon = com.galbevex.welloneapp.R.drawable.navIcon;
    public static final int promoImageSize = com.galbevex.welloneapp.R.drawable.promoImageSize;
}
