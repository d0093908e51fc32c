/*
 * Yields a PageSource built by FeaturesModule.provideLocalStore from a Context. get fetches the
 * Context from contextProvider on each call and passes it to the static provideLogger.
 */
package app.di;

import android.content.Context;
import javax.inject.Provider;
import app.data.PageSource;
import dagger.internal.Preconditions;

public final class LoggerFactory implements Provider {
  private final FeaturesModule module;

  private final Provider<Context> contextProvider;

  public LoggerFactory(FeaturesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static LoggerFactory create(FeaturesModule module,
      Provider<Context> contextProvider) {
    return new LoggerFactory(module, contextProvider);
  }

  public static PageSource provideLogger(FeaturesModule module, Context context) {
    // Throws NullPointerException if provideLocalStore returns null, so consumers never see a null
    // PageSource.
    return Preconditions.checkNotNullFromProvides(module.provideLocalStore(context));
  }

  @Override
  public PageSource get() {
    return provideLogger(module, contextProvider.get());
  }
}
