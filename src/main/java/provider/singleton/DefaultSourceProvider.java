package provider.singleton;

import source.Source;
import source.SourceComponent;
import source.SourceContainer;

public final class DefaultSourceProvider implements SourceComponent {
    public static final DefaultSourceProvider instance;

    private DefaultSourceProvider() {
    }

    /**
     * Prefers the source in SourceHolder's current container. Falls back to the SourceComponent
     * default when no container is set or it holds no source.
     */
    public Source getSource() {
        SourceContainer container = SourceHolder.instance.getCurrent();
        Source current = null;
        if (container != null) {
            current = container.getSource();
        }

        Source source;
        if (current != null) {
            source = current;
        } else {
            source = SourceComponent.DefaultImpls.getSource(this);
        }

        return source;
    }

    static {
        // Built eagerly at class initialization, so instance is never null when read.
        DefaultSourceProvider provider = new DefaultSourceProvider();
        instance = provider;
    }
}
