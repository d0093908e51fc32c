package app.di;

import com.ralnoto.tracker.legacy.auth.AuthNetworkFactory;

import dp.a_2;

import zn.b_2;

/**
 * Takes no inputs. get() only forwards to provideAuthCredentials on the held RepositoryModule.
 */
public final class AuthDataFactory implements a_2 {
  private final RepositoryModule component;

  public AuthDataFactory(RepositoryModule component) {
    this.component = component;
  }

  public static AuthDataFactory create(RepositoryModule component) {
    return new AuthDataFactory(component);
  }

  public static AuthNetworkFactory provideAuthData(RepositoryModule $this) {
    return b_2.c($this.provideAuthCredentials());
  }

  @Override
  public AuthNetworkFactory get() {
    return provideAuthData(component);
  }
}
