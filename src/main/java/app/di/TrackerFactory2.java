/*
 * Supplies WhatsNewMessages by reading AppPreferences and a Context from two raw providers and
 * passing them to FeaturesModule.provideCoinsRepository. get() reads both providers anew on each
 * call, and a null result fails with NullPointerException.
 */
package app.di;

import android.content.Context;

import com.ralnoto.tracker.legacy.utils.AppPreferences;

import javax.inject.Provider;

import whatsnew.WhatsNewMessages;

import dagger.internal.Preconditions;

/**
 * Needs two providers, both passed as Provider, so their order in the constructor and create matters.
 */
public final class TrackerFactory2 implements Provider {
  private final FeaturesModule component;

  private final Provider toolProvider;

  private final Provider contextProvider;

  public TrackerFactory2(FeaturesModule component, Provider toolProvider,
      Provider contextProvider) {
    this.component = component;
    this.toolProvider = toolProvider;
    this.contextProvider = contextProvider;
  }

  public static TrackerFactory2 create(FeaturesModule component, Provider toolProvider,
      Provider contextProvider) {
    return new TrackerFactory2(component, toolProvider, contextProvider);
  }

  public static WhatsNewMessages provideTracker(FeaturesModule $this, AppPreferences preferencesManager,
      Context context) {
    return Preconditions.checkNotNullFromProvides($this.provideCoinsRepository(preferencesManager, context));
  }

  @Override
  public WhatsNewMessages get() {
    // toolProvider must yield AppPreferences and contextProvider a Context. It is read first, so a
    // failure in it stops the call before the context is fetched.
    return provideTracker(component, (AppPreferences) toolProvider.get(), (Context) contextProvider.get());
  }
}
