/*
 * Supplies an AgreementUiMapper built by ActivityModule.provideWelcomeSource from a Context. get()
 * pulls a Context from contextProvider and passes it with the module to the static
 * provideAnalyticsClient, which rejects a null result with a NullPointerException.
 */
package app.di2;

import android.content.Context;
import app.lorbelio.AgreementUiMapper;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class AnalyticsClientFactory implements Provider<AgreementUiMapper> {
    private final ActivityModule component;

    /**
     * Consulted on every get(), so the Context handed to the module is whatever this provider
     * returns at that moment.
     */
    private final Provider<Context> contextProvider;

    public AnalyticsClientFactory(ActivityModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    public static AnalyticsClientFactory create(ActivityModule component, Provider<Context> contextProvider) {
        return new AnalyticsClientFactory(component, contextProvider);
    }

    public static AgreementUiMapper provideAnalyticsClient(ActivityModule component, Context context) {
        return Preconditions.checkNotNullFromProvides(component.provideWelcomeSource(context));
    }

    @Override
    public AgreementUiMapper get() {
        return provideAnalyticsClient(component, contextProvider.get());
    }
}
