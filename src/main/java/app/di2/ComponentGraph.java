/*
 * Declares accessors that a component implementation must supply. Six of them return types named
 * as factories from other packages, and getGoalsComponent returns a GoalsComponent itself. No
 * method takes arguments.
 */
package app.di2;

import app.di.Injector;
import app.di.factories.MainSubcomponent;
import feature.FeatureSubcomponent;
import financial.PlaybackComponent;
import images.ImageLoaderSubcomponent;
import location.LocationSubcomponent;

public interface ComponentGraph {
    MainSubcomponent.Factory getSyncScheduler();
    Injector.InjectorFactory injections();
    LocationSubcomponent.Factory getLocationProvider();
    FeatureSubcomponent.Factory getFeatureSubcomponentFactory();
    ImageLoaderSubcomponent.Factory getImageLoader();
    PlaybackComponent.Factory getPlaybackController();
    com.norvolio.dagger.GoalsComponent getGoalsComponent();
}
