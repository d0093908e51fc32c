package app.di2;

import providers.Provider;
import onboarding.SetupStep;
import checks.NullCheck;

/**
 * Supplies the SetupStep from ActivityModule.provideComplaintSource. Each get() calls the module
 * again, with nothing cached here.
 */
public final class ClientFactory implements Provider<SetupStep> {
    private final ActivityModule component;

    public ClientFactory(ActivityModule component) {
        this.component = component;
    }

    public static ClientFactory create(ActivityModule component) {
        return new ClientFactory(component);
    }

    public static SetupStep provideClient(ActivityModule component) {
        return NullCheck.checkNotNull(component.provideComplaintSource());
    }

    @Override
    public SetupStep get() {
        return provideClient(component);
    }
}
