package app.di;

import android.content.Context;
import dp.a_2;
import paging.PageSource;
import zn.b_2;

/**
 * Supplies a PageSource from FeaturesModule.provideLocalStore, built from a Context.
 */
public final class LoggerFactory implements a_2 {
  private final FeaturesModule module;

  private final a_2<Context> contextProvider;

  public LoggerFactory(FeaturesModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static LoggerFactory create(FeaturesModule module,
      a_2<Context> contextProvider) {
    return new LoggerFactory(module, contextProvider);
  }

  public static PageSource provideLogger(FeaturesModule module, Context context) {
    return b_2.c(module.provideLocalStore(context));
  }

  /**
   * The Context provider is asked on every call; nothing is stored between calls.
   */
  @Override
  public PageSource get() {
    return provideLogger(module, contextProvider.get());
  }
}
