package app.version;

import app.kotlin.FeatureFlags;

public abstract class VersionDetector {
    public static String getDetectedVersion() {
        try {
            return FeatureFlags.CURRENT_VERSION.toString();
        } catch(NoClassDefFoundError cnf) {
            return null;
        }
    }
}
