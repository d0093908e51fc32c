/*
 * The same empty-body pattern for reads: requestReads returns at once with no effect.
 */
package health.connect.builders;

public abstract class ReadStubs {
    // Does nothing.
    public static void requestReads() {
    }
}
