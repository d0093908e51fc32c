/*
 * Supplies values as an untyped RxJava Observable.
 */
package app.util.functional;

import io.reactivex.Observable;

public interface ValueSupplier {
    Observable supply();
}
