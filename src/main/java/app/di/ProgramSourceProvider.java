/*
 * Builds a ProgramSource from a RetrofitServiceProvider via
 * AppModule.Companion.provideSessionsDataSource. No module instance is kept; each get fetches a
 * RetrofitServiceProvider from the stored handle.
 */
package app.di;

import app.programs2.ProgramSource;

public final class ProgramSourceProvider implements javax.inject.Provider<ProgramSource> {
  private final javax.inject.Provider<RetrofitServiceProvider> sourceProvider;

  public ProgramSourceProvider(javax.inject.Provider<RetrofitServiceProvider> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static ProgramSourceProvider create(javax.inject.Provider<RetrofitServiceProvider> sourceProvider) {
    return new ProgramSourceProvider(sourceProvider);
  }

  public static ProgramSource provide(RetrofitServiceProvider sourceProvider) {
    // checkNotNullFromProvides throws NullPointerException if provideSessionsDataSource returns
    // null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.Companion.provideSessionsDataSource(sourceProvider));
  }

  @Override
  public ProgramSource get() {
    return provide(sourceProvider.get());
  }
}
