/*
 * Wraps a Provider so its value is computed once and then reused. The first get runs the delegate
 * under a lock, caches the result and drops the delegate. Later calls read the volatile cache
 * without locking.
 */
package provider.scoped;

import javax.inject.Provider;

public final class ScopedProvider implements Provider {
  private static final Object UNINITIALIZED = new Object();

  /** Wraps {@code delegate} such that each call to {@link #get()} is scoped. */
  public static Provider of(Provider delegate) {
    NullChecks.requireNonNull(delegate);
    // An already scoped provider is returned as it is, so wrapping twice adds no second cache.
    return (delegate instanceof ScopedProvider)
        ? delegate
        : new ScopedProvider(delegate);
  }

  private volatile Object cachedValue = UNINITIALIZED;
  private volatile Provider delegate;

  private ScopedProvider(Provider provider) {
    this.delegate = provider;
  }

  /**
   * Performs recursion reentrance checks.
   */
  public static Object checkRecursion(Object cached, Object newValue) {
    // A reentrant get during delegate.get may have stored a value first. The identical object is
    // accepted, while a different one throws.
    if ((cached != UNINITIALIZED) && (cached != newValue))
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: " +
              cached + " & " + newValue +
              ". This is likely due to a circular dependency.");

    return newValue;
  }

  @Override
  public Object get() {
    Object localResultRef = cachedValue;

    // Only synchronize while the value has not been computed yet.
    if (localResultRef == UNINITIALIZED)
      synchronized (this) {
        localResultRef = this.cachedValue;

        if (localResultRef == UNINITIALIZED) {
          localResultRef = delegate.get();
          cachedValue = checkRecursion(this.cachedValue, localResultRef);
          // After caching, the delegate reference is released.
          this.delegate = null;
        }
      }

    return localResultRef;
  }
}
