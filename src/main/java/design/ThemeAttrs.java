package design;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ThemeAttrs {

    private ThemeAttrs() {
    }

    public static final int brandPrimary = com.galbevex.welloneapp.R.attr.brandPrimary;
}
