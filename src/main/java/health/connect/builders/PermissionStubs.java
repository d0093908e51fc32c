/*
 * Static hook with an empty body: callers get no result, callback or exception from it.
 */
package health.connect.builders;

public abstract class PermissionStubs {
    // Does nothing.
    public static void requestPermissions() {
    }
}
