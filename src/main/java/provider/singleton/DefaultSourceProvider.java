package provider.singleton;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.KoinApplication;

public final class DefaultSourceProvider implements KoinComponent {
    public static final DefaultSourceProvider instance;

    private DefaultSourceProvider() {
    }

    /**
     * Prefers the source in SourceHolder's current container. Falls back to the KoinComponent
     * default when no container is set or it holds no source.
     */
    public Koin getKoin() {
        KoinApplication container = SourceHolder.instance.getCurrent();
        Koin current = null;
        if (container != null) {
            current = container.getKoin();
        }

        Koin source;
        if (current != null) {
            source = current;
        } else {
            source = KoinComponent.DefaultImpls.getKoin(this);
        }

        return source;
    }

    /**
     * The Koin graph the SDK resolves from, as getKoin() picks it.
     */
    public static Koin currentSource() {
        return instance.getKoin();
    }

    static {
        // Built eagerly at class initialization, so instance is never null when read.
        DefaultSourceProvider provider = new DefaultSourceProvider();
        instance = provider;
    }
}
