/*
 * Supplies an AuthSessionManager from RepositoryModule.provideAuthSession, given an Android
 * Context and AppPreferences. Both inputs come from providers stored at construction. get resolves
 * them and hands them to the static provide, which can also be called directly with ready
 * instances.
 */
package app.di;

import android.content.Context;
import com.ralnoto.tracker.legacy.auth.AuthSessionManager;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

public final class AuthClientProvider implements javax.inject.Provider<AuthSessionManager> {
  private final RepositoryModule module;

  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<AppPreferences> utilsProvider;

  public AuthClientProvider(RepositoryModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppPreferences> utilsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.utilsProvider = utilsProvider;
  }

  public static AuthClientProvider create(RepositoryModule module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppPreferences> utilsProvider) {
    return new AuthClientProvider(module, contextProvider, utilsProvider);
  }

  public static AuthSessionManager provide(RepositoryModule instance,
      Context contextProvider, AppPreferences utilsProvider) {
    // checkNotNullFromProvides throws NullPointerException if provideAuthSession returns null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAuthSession(contextProvider, utilsProvider));
  }

  @Override
  public AuthSessionManager get() {
    // The Context is fetched before the preferences, matching the parameter order of provide.
    return provide(module, contextProvider.get(), utilsProvider.get());
  }
}
