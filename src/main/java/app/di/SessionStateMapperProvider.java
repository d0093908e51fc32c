/*
 * Builds a SessionStateMapper from an Android Context via
 * AppModule.Companion.provideContextHelper. Only the Context provider is stored, and get resolves
 * it on each call.
 */
package app.di;

import android.content.Context;
import app.session.SessionStateMapper;

public final class SessionStateMapperProvider implements javax.inject.Provider<SessionStateMapper> {
  private final javax.inject.Provider<Context> contextProvider;

  public SessionStateMapperProvider(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static SessionStateMapperProvider create(javax.inject.Provider<Context> contextProvider) {
    return new SessionStateMapperProvider(contextProvider);
  }

  public static SessionStateMapper provide(Context contextProvider) {
    // checkNotNullFromProvides turns a null result from provideContextHelper into a
    // NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.Companion.provideContextHelper(contextProvider));
  }

  @Override
  public SessionStateMapper get() {
    return provide(contextProvider.get());
  }
}
