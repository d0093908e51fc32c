/*
 * Returns the Kotlin standard library version, or null when the Kotlin classes are absent at run
 * time.
 */
package app.version;

import kotlin.KotlinVersion;

public abstract class VersionDetector {
    public static String getDetectedVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch(NoClassDefFoundError cnf) {
            return null;
        }
    }
}
