package app.di;

import app.support.NoticeSource;

import catalog.uris.UriStringRepository;

import dp.a_2;

import zn.b_2;

/**
 * Each get() calls provider.get() again, so the UriStringRepository used is whatever provider
 * returns at that moment.
 */
public final class ClientFactory implements a_2 {
  private final RepositoryModule component;

  private final a_2 provider;

  public ClientFactory(RepositoryModule component, a_2 provider) {
    this.component = component;
    this.provider = provider;
  }

  public static ClientFactory create(RepositoryModule component, a_2 provider) {
    return new ClientFactory(component, provider);
  }

  public static NoticeSource provideClient(RepositoryModule $this,
      UriStringRepository configuration) {
    return b_2.c($this.provideAboutRepository(configuration));
  }

  @Override
  public NoticeSource get() {
    // A value that is not a UriStringRepository makes this cast throw ClassCastException.
    return provideClient(component, (UriStringRepository) provider.get());
  }
}
