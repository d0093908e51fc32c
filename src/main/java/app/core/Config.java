package app.core;

/**
 * Social features of this build; see AppSettings.
 */
public final class Config {

    private Config() {
    }

    public static boolean isCommentsEnabled() {
        return AppSettings.isCommentsEnabled();
    }

    /**
     * Groups come with the social features; on when sharing is.
     */
    public static boolean isGroupsEnabled() {
        return AppSettings.isGroupSharingEnabled();
    }
}
