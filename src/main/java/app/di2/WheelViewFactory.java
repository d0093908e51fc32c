package app.di2;

import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelScreenLauncher;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies the WheelScreenLauncher from ObveVelSectionsModule.provideWheelSection. It
 * takes no dependencies, so the module alone decides whether one instance is reused.
 */
public final class WheelViewFactory implements Provider<WheelScreenLauncher> {
    private final ObveVelSectionsModule component;

    public WheelViewFactory(ObveVelSectionsModule component) {
        this.component = component;
    }

    public static WheelViewFactory create(ObveVelSectionsModule component) {
        return new WheelViewFactory(component);
    }

    public static WheelScreenLauncher provideWheelView(ObveVelSectionsModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideWheelSection());
    }

    @Override
    public WheelScreenLauncher get() {
        return provideWheelView(component);
    }
}
