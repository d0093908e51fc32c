/*
 * Collects the module and five providers at construction. get() resolves each provider, then
 * passes the values to the module in a single call through providePlayback. The module receives
 * new results from all five providers every time, and a null SectionsAdapter ends in
 * NullPointerException. Nothing is checked or stored besides the references taken in the
 * constructor.
 */
package app.di2;

import android.content.Intent;
import app.core.IntentResolver;
import app.obvevel.ui.SectionsAdapter;
import app.imageloading.ImageLoader;
import brand.BrandTheme;
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies the SectionsAdapter from ObveVelSectionsModule.provideMeSectionsNavigator.
 * That method takes five inputs: an Intent, an ImageLoader, an IntentResolver, a BrandTheme and an
 * AnalyticsTracker.
 */
public final class PlaybackFactory implements Provider<SectionsAdapter> {
    private final ObveVelSectionsModule component;

    private final Provider<Intent> intentProvider;

    private final Provider<ImageLoader> formatterProvider;

    private final Provider<IntentResolver> dispatcherProvider;

    private final Provider<BrandTheme> identifierProvider;

    private final Provider<AnalyticsTracker> analyticsProvider;

    /**
     * Stores the references only. A null provider is not detected here; it fails with
     * NullPointerException on the first get(), when its get() is called.
     */
    public PlaybackFactory(ObveVelSectionsModule component,
            Provider<Intent> intentProvider, Provider<ImageLoader> formatterProvider,
            Provider<IntentResolver> dispatcherProvider,
            Provider<BrandTheme> identifierProvider,
            Provider<AnalyticsTracker> analyticsProvider) {
        this.component = component;
        this.intentProvider = intentProvider;
        this.formatterProvider = formatterProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.identifierProvider = identifierProvider;
        this.analyticsProvider = analyticsProvider;
    }

    public static PlaybackFactory create(ObveVelSectionsModule component,
            Provider<Intent> intentProvider, Provider<ImageLoader> formatterProvider,
            Provider<IntentResolver> dispatcherProvider,
            Provider<BrandTheme> identifierProvider,
            Provider<AnalyticsTracker> analyticsProvider) {
        return new PlaybackFactory(component, intentProvider, formatterProvider, dispatcherProvider, identifierProvider, analyticsProvider);
    }

    public static SectionsAdapter providePlayback(ObveVelSectionsModule component,
            Intent intent,
            ImageLoader formatter,
            IntentResolver dispatcher,
            BrandTheme identifier,
            AnalyticsTracker analytics) {
        // The five parameter types all differ, so reordering these arguments would fail to compile
        // rather than pass a value to the wrong slot.
        return Preconditions.checkNotNullFromProvides(component.provideMeSectionsNavigator(intent, formatter, dispatcher, identifier, analytics));
    }

    @Override
    public SectionsAdapter get() {
        // Java evaluates arguments left to right, so the providers run in the order intent,
        // formatter, dispatcher, identifier, analytics. If one throws, the later ones never run
        // and the module is not called.
        return providePlayback(component,
                intentProvider.get(),
                formatterProvider.get(),
                dispatcherProvider.get(),
                identifierProvider.get(),
                analyticsProvider.get());
    }
}
