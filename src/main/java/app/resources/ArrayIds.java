/*
 * Exposes array resource ids as static ints in two forms: fields named after a number, and final
 * fields copied by name from the app's R.array.
 */
package app.resources;

public abstract class ArrayIds {

    /**
     * These are not final, so any code may reassign them; each starts equal to the number in its
     * own name.
     */
    public static int id2130903066 = 2130903066;
    public static int id2130903067 = 2130903067;
    public static int id2130903095 = 2130903095;
    public static int id2130903093 = 2130903093;
    public static int id2130903092 = 2130903092;
    public static int id2130903080 = 2130903080;
    public static int id2130903094 = 2130903094;
    public static int id2130903077 = 2130903077;

    // Resource ids read by name (the app's R values).
    public static final int brandServerCodes = com.galbevex.welloneapp.R.array.brandServerCodes;
    public static final int brandStyleResIds = com.galbevex.welloneapp.R.array.brandStyleResIds;
    public static final int durations = com.galbevex.welloneapp.R.array.durations;
    public static final int icons = com.galbevex.welloneapp.R.array.icons;
    public static final int subtitles = com.galbevex.welloneapp.R.array.subtitles;
    public static final int welcome_background_image_array = com.galbevex.welloneapp.R.array.welcome_background_image_array;
}
