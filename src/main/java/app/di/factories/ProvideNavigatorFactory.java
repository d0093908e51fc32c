/*
 * Supplies the GetComparisonSectionUseCase that CoreModule.provideNavigator creates with no
 * inputs; get() only forwards the stored module to the static method.
 */
package app.di.factories;

import comparison.GetComparisonSectionUseCase;

/**
 * Takes no Provider. The GetComparisonSectionUseCase comes from CoreModule alone.
 */
public final class ProvideNavigatorFactory implements javax.inject.Provider {
    private final CoreModule component;

    public ProvideNavigatorFactory(CoreModule component) {
        this.component = component;
    }

    @Override
    public GetComparisonSectionUseCase get() {
        return provideNavigator(component);
    }

    public static ProvideNavigatorFactory create(CoreModule component) {
        return new ProvideNavigatorFactory(component);
    }

    public static GetComparisonSectionUseCase provideNavigator(CoreModule instance) {
        // A null module result throws NullPointerException; no value is cached, so each call
        // reaches the module.
        return (GetComparisonSectionUseCase) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideNavigator());
    }
}
