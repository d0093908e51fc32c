package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ImageIds {

    private ImageIds() {
    }

    public static final int LARGE_ICON = com.galbevex.welloneapp.R.drawable.LARGE_ICON;
}
