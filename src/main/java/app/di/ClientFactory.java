/*
 * Supplies a NoticeSource by passing the provider's UriStringRepository to
 * RepositoryModule.provideAboutRepository. A null result fails with NullPointerException.
 */
package app.di;

import app.support.NoticeSource;

import catalog.uris.UriStringRepository;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ClientFactory implements Provider {
  private final RepositoryModule component;

  private final Provider provider;

  public ClientFactory(RepositoryModule component, Provider provider) {
    this.component = component;
    this.provider = provider;
  }

  public static ClientFactory create(RepositoryModule component, Provider provider) {
    return new ClientFactory(component, provider);
  }

  public static NoticeSource provideClient(RepositoryModule $this,
      UriStringRepository configuration) {
    return Preconditions.checkNotNullFromProvides($this.provideAboutRepository(configuration));
  }

  @Override
  public NoticeSource get() {
    // The raw Provider is cast here. A provider of another type fails with ClassCastException only
    // when get() runs, not at construction.
    return provideClient(component, (UriStringRepository) provider.get());
  }
}
