package app.core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class MenuIds {

    private MenuIds() {
    }

    public static final int menu_social_challenge_activity = com.galbevex.welloneapp.R.menu.menu_social_challenge_activity;
}
