package app.di;

import dp.a_2;
import summary.SummarySectionRepository;
import summarysection.HsSummarySection;
import zn.b_2;

/**
 * Supplies an HsSummarySection from RepositoryModule.provideMineRixSection, built on a
 * SummarySectionRepository.
 */
public final class AdapterFactory implements a_2 {
  private final RepositoryModule module;

  private final a_2<SummarySectionRepository> viewProvider;

  public AdapterFactory(RepositoryModule module,
      a_2<SummarySectionRepository> viewProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
  }

  public static AdapterFactory create(RepositoryModule module,
      a_2<SummarySectionRepository> viewProvider) {
    return new AdapterFactory(module, viewProvider);
  }

  public static HsSummarySection provideAdapter(RepositoryModule module,
      SummarySectionRepository view) {
    return b_2.c(module.provideMineRixSection(view));
  }

  /**
   * The SummarySectionRepository is fetched on every call, never at construction.
   */
  @Override
  public HsSummarySection get() {
    return provideAdapter(module, viewProvider.get());
  }
}
