package app.deeplink3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ChipStyleIds {

    private ChipStyleIds() {
    }

    public static final int textAppearance = com.galbevex.welloneapp.R.style.textAppearance;
}
