/*
 * Combines int mapping and RxJava disposability in one interface.
 */
package app.util.functional;

import io.reactivex.disposables.Disposable;

public interface CombinedIntMapper extends IntMapper, Disposable {
}
