/*
 * Supplies the auth network factory from RepositoryModule.provideAuthCredentials. get() calls the
 * module anew each time with no caching, and a null result fails with NullPointerException.
 */
package app.di;

import com.ralnoto.tracker.legacy.auth.AuthNetworkFactory;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class AuthDataFactory implements Provider {
  private final RepositoryModule component;

  public AuthDataFactory(RepositoryModule component) {
    this.component = component;
  }

  public static AuthDataFactory create(RepositoryModule component) {
    return new AuthDataFactory(component);
  }

  public static AuthNetworkFactory provideAuthData(RepositoryModule $this) {
    return Preconditions.checkNotNullFromProvides($this.provideAuthCredentials());
  }

  @Override
  public AuthNetworkFactory get() {
    return provideAuthData(component);
  }
}
