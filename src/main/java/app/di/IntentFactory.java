/*
 * Makes an Intent through RepositoryModule.provideRevelationIntent from a Context, which get asks
 * contextProvider for on each call. The static provideIntent holds the module call and its
 * non-null check.
 */
package app.di;

import android.content.Context;
import android.content.Intent;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class IntentFactory implements Provider {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public IntentFactory(RepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static IntentFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new IntentFactory(module, contextProvider);
  }

  public static Intent provideIntent(RepositoryModule module, Context context) {
    // A null Intent from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.provideRevelationIntent(context));
  }

  @Override
  public Intent get() {
    return provideIntent(module, contextProvider.get());
  }
}
