package app.deeplink3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StyleRes {

    private StyleRes() {
    }

    public static final int chipTextAppearance = com.galbevex.welloneapp.R.style.chipTextAppearance;
}
