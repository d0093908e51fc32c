package app.di;

import javax.inject.Provider;
import summary.SummarySectionRepository;
import summarysection.HsSummarySection;
import dagger.internal.Preconditions;

/**
 * Supplies an HsSummarySection from RepositoryModule.provideMineRixSection, built on a
 * SummarySectionRepository.
 */
public final class AdapterFactory implements Provider {
  private final RepositoryModule module;

  private final Provider<SummarySectionRepository> viewProvider;

  public AdapterFactory(RepositoryModule module,
      Provider<SummarySectionRepository> viewProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
  }

  public static AdapterFactory create(RepositoryModule module,
      Provider<SummarySectionRepository> viewProvider) {
    return new AdapterFactory(module, viewProvider);
  }

  public static HsSummarySection provideAdapter(RepositoryModule module,
      SummarySectionRepository view) {
    return Preconditions.checkNotNullFromProvides(module.provideMineRixSection(view));
  }

  /**
   * The SummarySectionRepository is fetched on every call, never at construction.
   */
  @Override
  public HsSummarySection get() {
    return provideAdapter(module, viewProvider.get());
  }
}
