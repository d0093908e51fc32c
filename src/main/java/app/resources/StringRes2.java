package app.resources;

/**
 * Type byte 0x0f, holding a single entry with index 1.
 */
public abstract class StringRes2 {
    public static int res_7f0f0001 = 0x7f0f0001 ;

    // Resource ids read by name (the app's R values).
    public static final int bottomNavigationMenu = com.galbevex.welloneapp.R.menu.bottomNavigationMenu;
}
