package app.core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StyleIds {

    private StyleIds() {
    }

    public static final int s = com.galbevex.welloneapp.R.style.s;
}
