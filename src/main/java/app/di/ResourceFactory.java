/*
 * Supplies a VisibilityResolver from RepositoryModule.provideUriHandler, which takes a
 * UriStringRepository. get asks contextProvider for one on each call and delegates to the static
 * provideResource.
 */
package app.di;

import catalog.uris.UriStringRepository;
import challenge.leaderboard.VisibilityResolver;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ResourceFactory implements Provider {
  private final RepositoryModule module;

  private final Provider<UriStringRepository> contextProvider;

  public ResourceFactory(RepositoryModule module,
      Provider<UriStringRepository> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ResourceFactory create(RepositoryModule module,
      Provider<UriStringRepository> contextProvider) {
    return new ResourceFactory(module, contextProvider);
  }

  public static VisibilityResolver provideResource(RepositoryModule module,
      UriStringRepository context) {
    // Throws NullPointerException if provideUriHandler returns null, so the failure shows at
    // provision time.
    return Preconditions.checkNotNullFromProvides(module.provideUriHandler(context));
  }

  @Override
  public VisibilityResolver get() {
    return provideResource(module, contextProvider.get());
  }
}
