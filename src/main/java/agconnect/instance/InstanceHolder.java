/*
 * Holds one DefaultInstanceHolder, created once at class initialization.
 */
package agconnect.instance;

import impl.DefaultInstanceHolder;

public abstract class InstanceHolder {
    private static final InstanceHolder instance = new DefaultInstanceHolder();
}
