package app.di;

import android.content.Context;
import app.session.SessionStateMapper;

/**
 * Only a Context is needed; the mapper comes from the static AppModule.providers on every get
 * call.
 */
public final class SessionStateMapperProvider implements dp.a_2<SessionStateMapper> {
  private final dp.a_2<Context> contextProvider;

  public SessionStateMapperProvider(dp.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static SessionStateMapperProvider create(dp.a_2<Context> contextProvider) {
    return new SessionStateMapperProvider(contextProvider);
  }

  public static SessionStateMapper provide(Context contextProvider) {
    return zn.b_2.c(AppModule.providers.sessionStateMapper(contextProvider));
  }

  @Override
  public SessionStateMapper get() {
    return provide(contextProvider.get());
  }
}
