package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class DrawableIds {

    private DrawableIds() {
    }

    public static final int NOTIFICATION_ICON_DEFAULT = com.galbevex.welloneapp.R.attr.NOTIFICATION_ICON_DEFAULT;
    public static final int placeholder = com.galbevex.welloneapp.R.drawable.placeholder;
}
