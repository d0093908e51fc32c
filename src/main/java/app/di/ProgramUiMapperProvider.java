/*
 * Stateless provider of ProgramUiMapper backed by AppModule.Companion.provideNoOpHelper, with one
 * lazily created shared instance.
 */
package app.di;

import app.programs.presentation.ProgramUiMapper;

public final class ProgramUiMapperProvider implements javax.inject.Provider<ProgramUiMapper> {
  public static ProgramUiMapperProvider create() {
    // The JVM initializes Holder once, on first access, so every create call returns the same
    // provider.
    return Holder.INSTANCE;
  }

  public static ProgramUiMapper provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.Companion.provideNoOpHelper());
  }

  @Override
  public ProgramUiMapper get() {
    return provide();
  }

  private abstract static class Holder {
    private static final ProgramUiMapperProvider INSTANCE = new ProgramUiMapperProvider();
  }
}
