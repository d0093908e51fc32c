/*
 * Writes the given Health Connect connection straight into a HealthConnectFragment's
 * package-visible field, with no null check.
 */
package app.connections;

import healthconnect.HealthConnectConnection;

public abstract class HealthConnectFieldSetters {
    public static void setHealthConnectService(HealthConnectFragment healthConnectFragment, HealthConnectConnection value) {
        healthConnectFragment.healthConnectService = value;
    }
}
