package app.di;

import android.content.Context;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import dp.a_2;
import zn.b_2;

/**
 * Supplies a AppPreferences from CoreModule.provideSharedPreferences, built from a Context.
 */
public final class HelperFactory implements a_2 {
  private final CoreModule module;

  private final a_2<Context> contextProvider;

  public HelperFactory(CoreModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static HelperFactory create(CoreModule module, a_2<Context> contextProvider) {
    return new HelperFactory(module, contextProvider);
  }

  public static AppPreferences provideHelper(CoreModule module,
      Context context) {
    return b_2.c(module.provideSharedPreferences(context));
  }

  /**
   * The Context is requested on every call, and the module is called again each time.
   */
  @Override
  public AppPreferences get() {
    return provideHelper(module, contextProvider.get());
  }
}
