package provider.singleton;

import source.Source;

public abstract class SourceAccessor {
    /**
     * Resolves the current source again on every call; nothing is cached.
     */
    public static final Source currentSource() {
        return DefaultSourceProvider.instance.getSource();
    }
}
