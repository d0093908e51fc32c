/*
 * Hands out a RetrofitServiceProvider built with its no-argument constructor, from one shared
 * factory instance.
 */
package app.di;

public final class RetrofitServiceProviderFactory implements javax.inject.Provider<RetrofitServiceProvider> {
  public static RetrofitServiceProviderFactory create() {
    return Holder.INSTANCE;
  }

  public static RetrofitServiceProvider provide() {
    // Uses new directly, so each provide or get call yields a distinct object and needs no null
    // check.
    return new RetrofitServiceProvider();
  }

  @Override
  public RetrofitServiceProvider get() {
    return provide();
  }

  private abstract static class Holder {
    private static final RetrofitServiceProviderFactory INSTANCE = new RetrofitServiceProviderFactory();
  }
}
