package app.di;

import app.programs2.ProgramSource;
import app.pelrolix.PelroLixSource;

/**
 * Module-free: the session source is built from a ProgramSource by the static AppModule.providers
 * each time get is called.
 */
public final class PelroLixSourceProvider implements dp.a_2<PelroLixSource> {
  private final dp.a_2<ProgramSource> sourceProvider;

  public PelroLixSourceProvider(dp.a_2<ProgramSource> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static PelroLixSourceProvider create(dp.a_2<ProgramSource> sourceProvider) {
    return new PelroLixSourceProvider(sourceProvider);
  }

  public static PelroLixSource provide(ProgramSource sourceProvider) {
    return zn.b_2.c(AppModule.providers.pelroLixSource(sourceProvider));
  }

  @Override
  public PelroLixSource get() {
    return provide(sourceProvider.get());
  }
}
