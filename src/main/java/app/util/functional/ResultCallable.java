/*
 * Callable whose call returns Object and declares no checked exception.
 */
package app.util.functional;

import java.util.concurrent.Callable;

public interface ResultCallable extends Callable {
    @Override
    public Object call();
}
