package app.util.functional;

import reactive.FilterBase;

public interface ObjectFilter extends FilterBase {
    /**
     * Takes any Object. Implementations handle null themselves.
     */
    public boolean accepts(Object obj);
}
