/*
 * Supplies a SetupStep from ActivityModule.provideComplaintSource, calling the module on each
 * get() with no other inputs. Dagger's Preconditions turns a null return into a
 * NullPointerException before it reaches the caller.
 */
package app.di2;

import javax.inject.Provider;
import onboarding.SetupStep;
import dagger.internal.Preconditions;

public final class ClientFactory implements Provider<SetupStep> {
    private final ActivityModule component;

    public ClientFactory(ActivityModule component) {
        this.component = component;
    }

    public static ClientFactory create(ActivityModule component) {
        return new ClientFactory(component);
    }

    public static SetupStep provideClient(ActivityModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideComplaintSource());
    }

    @Override
    public SetupStep get() {
        return provideClient(component);
    }
}
