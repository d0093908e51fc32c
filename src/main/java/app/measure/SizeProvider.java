package app.measure;

import reactive.Single;

public interface SizeProvider {
    /**
     * Returns a raw Single. The emitted type is left to implementations.
     */
    public Single getSize(int maxWidth, int maxHeight);
}
