/*
 * Supplies a BuildSupportEmailDataUseCase from RepositoryModule.provideDeepLinkSource, fed a
 * UriStringRepository that is resolved from contextProvider on each get. The static method is
 * named provideHelper, like the one in HelperFactory, so callers tell them apart by the class
 * name.
 */
package app.di;

import app.support.BuildSupportEmailDataUseCase;
import catalog.uris.UriStringRepository;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProviderFactory implements Provider {
  private final RepositoryModule module;

  private final Provider<UriStringRepository> contextProvider;

  public ProviderFactory(RepositoryModule module,
      Provider<UriStringRepository> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ProviderFactory create(RepositoryModule module,
      Provider<UriStringRepository> contextProvider) {
    return new ProviderFactory(module, contextProvider);
  }

  public static BuildSupportEmailDataUseCase provideHelper(RepositoryModule module,
      UriStringRepository context) {
    // A null result from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.provideDeepLinkSource(context));
  }

  @Override
  public BuildSupportEmailDataUseCase get() {
    return provideHelper(module, contextProvider.get());
  }
}
