package app.di;

import app.support.BuildSupportEmailDataUseCase;
import catalog.uris.UriStringRepository;
import dp.a_2;
import zn.b_2;

/**
 * Supplies a BuildSupportEmailDataUseCase from RepositoryModule.provideDeepLinkSource, which takes
 * a UriStringRepository.
 */
public final class ProviderFactory implements a_2 {
  private final RepositoryModule module;

  private final a_2<UriStringRepository> contextProvider;

  public ProviderFactory(RepositoryModule module,
      a_2<UriStringRepository> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ProviderFactory create(RepositoryModule module,
      a_2<UriStringRepository> contextProvider) {
    return new ProviderFactory(module, contextProvider);
  }

  public static BuildSupportEmailDataUseCase provideHelper(RepositoryModule module,
      UriStringRepository context) {
    return b_2.c(module.provideDeepLinkSource(context));
  }

  /**
   * The UriStringRepository is fetched per call and never during construction.
   */
  @Override
  public BuildSupportEmailDataUseCase get() {
    return provideHelper(module, contextProvider.get());
  }
}
