package app.di;

import catalog.uris.UriStringRepository;
import dp.a_2;
import settings.help.BuildSupportLinkCommand;
import zn.b_2;

/**
 * Supplies a BuildSupportLinkCommand from RepositoryModule.provideDeepLinkRepository, which takes
 * a UriStringRepository.
 */
public final class DispatcherFactory implements a_2 {
  private final RepositoryModule module;

  private final a_2<UriStringRepository> contextProvider;

  public DispatcherFactory(RepositoryModule module,
      a_2<UriStringRepository> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DispatcherFactory create(RepositoryModule module,
      a_2<UriStringRepository> contextProvider) {
    return new DispatcherFactory(module, contextProvider);
  }

  public static BuildSupportLinkCommand provideDispatcher(RepositoryModule module,
      UriStringRepository context) {
    return b_2.c(module.provideDeepLinkRepository(context));
  }

  /**
   * The UriStringRepository is requested from its provider on each call; the constructor never
   * calls it.
   */
  @Override
  public BuildSupportLinkCommand get() {
    return provideDispatcher(module, contextProvider.get());
  }
}
