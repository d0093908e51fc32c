package app.di;

import android.content.Context;
import android.content.Intent;
import dp.a_2;
import zn.b_2;

/**
 * Supplies an Intent from RepositoryModule.provideRevelationIntent, built from a Context.
 */
public final class IntentFactory implements a_2 {
  private final RepositoryModule module;

  private final a_2<Context> contextProvider;

  public IntentFactory(RepositoryModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static IntentFactory create(RepositoryModule module,
      a_2<Context> contextProvider) {
    return new IntentFactory(module, contextProvider);
  }

  public static Intent provideIntent(RepositoryModule module, Context context) {
    return b_2.c(module.provideRevelationIntent(context));
  }

  /**
   * The Context is requested on every call, and the module is called again each time.
   */
  @Override
  public Intent get() {
    return provideIntent(module, contextProvider.get());
  }
}
