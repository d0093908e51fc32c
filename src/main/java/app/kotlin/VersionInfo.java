package app.kotlin;

import app.kotlin.g_2;

final class VersionInfo {
    public static final VersionInfo INSTANCE = new VersionInfo();

    private VersionInfo() {
    }

    public static final g_2 currentVersion() {
        // A new g_2 is constructed on every call, never shared between callers.
        return new g_2(1, 9, 20);
    }
}
