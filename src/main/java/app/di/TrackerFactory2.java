package app.di;

import android.content.Context;

import com.ralnoto.tracker.legacy.utils.AppPreferences;

import dp.a_2;

import whatsnew.Tracker;

import zn.b_2;

/**
 * Needs two providers, both passed as a_2, so their order in the constructor and create matters.
 */
public final class TrackerFactory2 implements a_2 {
  private final FeaturesModule component;

  private final a_2 toolProvider;

  private final a_2 contextProvider;

  public TrackerFactory2(FeaturesModule component, a_2 toolProvider,
      a_2 contextProvider) {
    this.component = component;
    this.toolProvider = toolProvider;
    this.contextProvider = contextProvider;
  }

  public static TrackerFactory2 create(FeaturesModule component, a_2 toolProvider,
      a_2 contextProvider) {
    return new TrackerFactory2(component, toolProvider, contextProvider);
  }

  public static Tracker provideTracker(FeaturesModule $this, AppPreferences preferencesManager,
      Context context) {
    return b_2.c($this.provideCoinsRepository(preferencesManager, context));
  }

  @Override
  public Tracker get() {
    // Java evaluates arguments left to right, so toolProvider is queried before contextProvider.
    // Each must yield its cast type or ClassCastException is thrown.
    return provideTracker(component, (AppPreferences) toolProvider.get(), (Context) contextProvider.get());
  }
}
