package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class DimenIds {

    private DimenIds() {
    }

    public static final int space_xxxs = com.galbevex.welloneapp.R.dimen.space_xxxs;
}
