/*
 * Wraps a RepositoryModule method as a Provider: get asks the injected provider for a
 * HealthScoreSource on every call and passes it, with the held module, to the static
 * provideAdapter. HealthScoreSource is the type ExecutorFactory supplies, and nothing is cached
 * between calls.
 */
package app.di;

import javax.inject.Provider;
import sources.HealthScoreSource;
import app.summary.MineRixSectionUseCase;
import dagger.internal.Preconditions;

/**
 * Supplies a MineRixSectionUseCase from RepositoryModule.provideMineRixSection, built on a
 * HealthScoreSource (the SummarySectionRepository).
 */
public final class AdapterFactory implements Provider {
  private final RepositoryModule module;

  private final Provider<HealthScoreSource> viewProvider;

  public AdapterFactory(RepositoryModule module,
      Provider<HealthScoreSource> viewProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
  }

  public static AdapterFactory create(RepositoryModule module,
      Provider<HealthScoreSource> viewProvider) {
    return new AdapterFactory(module, viewProvider);
  }

  public static MineRixSectionUseCase provideAdapter(RepositoryModule module,
      HealthScoreSource view) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // null result fails here rather than later.
    return Preconditions.checkNotNullFromProvides(module.provideMineRixSection(view));
  }

  @Override
  public MineRixSectionUseCase get() {
    return provideAdapter(module, viewProvider.get());
  }
}
