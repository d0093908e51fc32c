package app.screens;

/**
 * Where screens get the app's limits of tracked values; the same settings as
 * ScreenSizeConfig.getInstance.
 */
public final class ScreenConfigStore {

    private ScreenConfigStore() {
    }

    public static ScreenSizeConfig getInstance() {
        return ScreenSizeConfig.getInstance();
    }
}
