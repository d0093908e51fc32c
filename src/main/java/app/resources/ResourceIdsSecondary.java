/*
 * Holds integer resource ids as static fields of an abstract class: six plain hexadecimal literals
 * and four final copies of the app's generated R.style ids.
 */
package app.resources;

public abstract class ResourceIdsSecondary{
    /**
     * These six fields are not final, so any code can reassign them at runtime and later reads see
     * the new value.
     */
    public static int secondaryLowerA = 0x7f140011;
    public static int secondaryLowerB = 0x7f140012;
    public static int secondaryLowerC = 0x7f140013;
    public static int secondaryLowerD = 0x7f14015f;
    public static int secondaryLowerE = 0x7f1401d4;
    public static int secondaryLowerF = 0x7f1401f6;

    // Resource ids read by name (the app's R values).
    public static final int AlertDialogTheme = com.galbevex.welloneapp.R.style.AlertDialogTheme;
    public static final int chipTextAppearance = com.galbevex.welloneapp.R.style.chipTextAppearance;
    public static final int popupAnimation = com.galbevex.welloneapp.R.style.popupAnimation;
    public static final int swipeButtonText = com.galbevex.welloneapp.R.style.swipeButtonText;
}
