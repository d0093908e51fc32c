package app.di;

import app.programs2.ProgramSource;

/**
 * Builds ProgramSource from a RetrofitServiceProvider via the static AppModule.providers; no
 * module is injected.
 */
public final class ProgramSourceProvider implements dp.a_2<ProgramSource> {
  private final dp.a_2<RetrofitServiceProvider> sourceProvider;

  public ProgramSourceProvider(dp.a_2<RetrofitServiceProvider> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static ProgramSourceProvider create(dp.a_2<RetrofitServiceProvider> sourceProvider) {
    return new ProgramSourceProvider(sourceProvider);
  }

  public static ProgramSource provide(RetrofitServiceProvider sourceProvider) {
    return zn.b_2.c(AppModule.providers.programSource(sourceProvider));
  }

  @Override
  public ProgramSource get() {
    return provide(sourceProvider.get());
  }
}
