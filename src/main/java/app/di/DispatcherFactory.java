/*
 * Produces the BuildSupportLinkCommand that RepositoryModule.provideDeepLinkRepository makes from
 * a UriStringRepository. get looks up that repository from contextProvider on each call and
 * delegates to the static provideDispatcher.
 */
package app.di;

import catalog.uris.UriStringRepository;
import javax.inject.Provider;
import settings.help.BuildSupportLinkCommand;
import dagger.internal.Preconditions;

public final class DispatcherFactory implements Provider {
  private final RepositoryModule module;

  private final Provider<UriStringRepository> contextProvider;

  public DispatcherFactory(RepositoryModule module,
      Provider<UriStringRepository> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DispatcherFactory create(RepositoryModule module,
      Provider<UriStringRepository> contextProvider) {
    return new DispatcherFactory(module, contextProvider);
  }

  public static BuildSupportLinkCommand provideDispatcher(RepositoryModule module,
      UriStringRepository context) {
    // A null from provideDeepLinkRepository is turned into a NullPointerException here instead of
    // being handed to the consumer.
    return Preconditions.checkNotNullFromProvides(module.provideDeepLinkRepository(context));
  }

  @Override
  public BuildSupportLinkCommand get() {
    return provideDispatcher(module, contextProvider.get());
  }
}
