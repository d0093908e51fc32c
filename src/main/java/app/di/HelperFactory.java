/*
 * Each get asks contextProvider for a Context and passes it, with the held CoreModule, to the
 * static provideHelper, whose module result goes through a non-null check. Nothing is cached
 * between calls.
 */
package app.di;

import android.content.Context;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies a AppPreferences from CoreModule.provideSharedPreferences, built from a Context.
 */
public final class HelperFactory implements Provider {
  private final CoreModule module;

  private final Provider<Context> contextProvider;

  public HelperFactory(CoreModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Same as the constructor; the provider is stored unresolved.
   */
  public static HelperFactory create(CoreModule module, Provider<Context> contextProvider) {
    return new HelperFactory(module, contextProvider);
  }

  public static AppPreferences provideHelper(CoreModule module,
      Context context) {
    // checkNotNullFromProvides throws NullPointerException if provideSharedPreferences returns
    // null.
    return Preconditions.checkNotNullFromProvides(module.provideSharedPreferences(context));
  }

  @Override
  public AppPreferences get() {
    return provideHelper(module, contextProvider.get());
  }
}
