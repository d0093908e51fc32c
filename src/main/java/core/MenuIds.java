package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class MenuIds {

    private MenuIds() {
    }

    public static final int membership_menu = com.galbevex.welloneapp.R.menu.membership_menu;
    public static final int notifications_menu = com.galbevex.welloneapp.R.menu.notifications_menu;
}
