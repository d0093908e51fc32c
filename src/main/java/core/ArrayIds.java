package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ArrayIds {

    private ArrayIds() {
    }

    public static final int supported_country_codes = com.galbevex.welloneapp.R.array.supported_country_codes;
}
