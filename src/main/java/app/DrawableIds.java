package app;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class DrawableIds {

    private DrawableIds() {
    }

    public static final int bg_circle = com.galbevex.welloneapp.R.drawable.bg_circle;
    public static final int ic_action = com.galbevex.welloneapp.R.drawable.ic_action;
    public static final int ic_logo = com.galbevex.welloneapp.R.drawable.ic_logo;
    public static final int ic_photo_challenge = com.galbevex.welloneapp.R.drawable.ic_photo_challenge;
}
