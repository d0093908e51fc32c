package app.kotlin;

import kotlin.KotlinVersion;

final class VersionInfo {
    public static final VersionInfo INSTANCE = new VersionInfo();

    private VersionInfo() {
    }

    public static final KotlinVersion currentVersion() {
        // A new KotlinVersion is constructed on every call, never shared between callers.
        return new KotlinVersion(1, 9, 20);
    }
}
