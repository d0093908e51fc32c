package app.di;

import catalog.uris.UriStringRepository;
import challenge.leaderboard.VisibilityResolver;
import dp.a_2;
import zn.b_2;

/**
 * Supplies a VisibilityResolver from RepositoryModule.provideUriHandler, which takes a
 * UriStringRepository.
 */
public final class ResourceFactory implements a_2 {
  private final RepositoryModule module;

  private final a_2<UriStringRepository> contextProvider;

  public ResourceFactory(RepositoryModule module,
      a_2<UriStringRepository> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ResourceFactory create(RepositoryModule module,
      a_2<UriStringRepository> contextProvider) {
    return new ResourceFactory(module, contextProvider);
  }

  public static VisibilityResolver provideResource(RepositoryModule module,
      UriStringRepository context) {
    return b_2.c(module.provideUriHandler(context));
  }

  /**
   * The UriStringRepository is requested per call; the constructor only stores the provider.
   */
  @Override
  public VisibilityResolver get() {
    return provideResource(module, contextProvider.get());
  }
}
