package app.deeplink3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class DrawableRes2 {

    private DrawableRes2() {
    }

    public static final int e = com.galbevex.welloneapp.R.drawable.e;
    public static final int g = com.galbevex.welloneapp.R.drawable.g;
}
