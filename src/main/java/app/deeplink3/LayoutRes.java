package app.deeplink3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int filterChips = com.galbevex.welloneapp.R.layout.filterChips;
    public static final int pointsBalance = com.galbevex.welloneapp.R.layout.pointsBalance;
    public static final int pointsTitle = com.galbevex.welloneapp.R.layout.pointsTitle;
    public static final int sectionHeader = com.galbevex.welloneapp.R.layout.sectionHeader;
    public static final int textItem = com.galbevex.welloneapp.R.layout.textItem;
}
