/*
 * Read-only iterator that walks an object array with cursor b; remove always throws.
 */
package kotlin.jvm.internal;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class a_2 implements Iterator, kotlin.jvm.internal.markers.KMappedMarker {
    private int b;
    private final Object[] a;

    public a_2(Object[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        a = array;
    }

    @Override
    public boolean hasNext() {
        return b < a.length;
    }

    @Override
    public Object next() {
        try {
            return a[b++];
        } catch (ArrayIndexOutOfBoundsException e) {
            // With a two-element array, b is 2 after two reads. A third next raises b to 3 before
            // the access fails, so this line restores 2 and hasNext stays false.
            b--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
