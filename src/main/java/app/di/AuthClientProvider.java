package app.di;

import android.content.Context;
import com.ralnoto.tracker.legacy.auth.AuthSessionManager;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

/**
 * Each get call requests a Context and AppPreferences, in that order, then runs
 * provideAuthSession; no session manager is kept here.
 */
public final class AuthClientProvider implements dp.a_2<AuthSessionManager> {
  private final RepositoryModule module;

  private final dp.a_2<Context> contextProvider;

  private final dp.a_2<AppPreferences> utilsProvider;

  public AuthClientProvider(RepositoryModule module, dp.a_2<Context> contextProvider,
      dp.a_2<AppPreferences> utilsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.utilsProvider = utilsProvider;
  }

  public static AuthClientProvider create(RepositoryModule module,
      dp.a_2<Context> contextProvider,
      dp.a_2<AppPreferences> utilsProvider) {
    return new AuthClientProvider(module, contextProvider, utilsProvider);
  }

  /**
   * Static entry point for callers that already hold both dependencies.
   */
  public static AuthSessionManager provide(RepositoryModule instance,
      Context contextProvider, AppPreferences utilsProvider) {
    return zn.b_2.c(instance.provideAuthSession(contextProvider, utilsProvider));
  }

  @Override
  public AuthSessionManager get() {
    return provide(module, contextProvider.get(), utilsProvider.get());
  }
}
