/*
 * Static shortcut that returns the Koin graph chosen by DefaultSourceProvider's getKoin.
 */
package provider.singleton;

import org.koin.core.Koin;

public abstract class SourceAccessor {
    public static final Koin currentSource() {
        return DefaultSourceProvider.instance.getKoin();
    }
}
