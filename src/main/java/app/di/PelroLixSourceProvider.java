/*
 * Builds a PelroLixRepository from a ProgramSource via AppModule.Companion.provideSelriTix, so no
 * module instance is stored.
 */
package app.di;

import app.programs2.ProgramSource;
import app.pelrolix.PelroLixRepository;

public final class PelroLixSourceProvider implements javax.inject.Provider<PelroLixRepository> {
  private final javax.inject.Provider<ProgramSource> sourceProvider;

  public PelroLixSourceProvider(javax.inject.Provider<ProgramSource> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static PelroLixSourceProvider create(javax.inject.Provider<ProgramSource> sourceProvider) {
    return new PelroLixSourceProvider(sourceProvider);
  }

  public static PelroLixRepository provide(ProgramSource sourceProvider) {
    // checkNotNullFromProvides throws NullPointerException when provideSelriTix returns null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.Companion.provideSelriTix(sourceProvider));
  }

  @Override
  public PelroLixRepository get() {
    // The ProgramSource is obtained from its provider again on each call.
    return provide(sourceProvider.get());
  }
}
