/*
 * A stateless singleton; the private constructor stops other code from creating more.
 */
package app.kotlin;

public final class Marker2 {
    public static final Marker2 INSTANCE = new Marker2();

    private Marker2() {
    }
}
