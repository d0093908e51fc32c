/*
 * Supplies a Function1 built by ActivityModule.provideBrandedContextMapper from a BrandTheme.
 * get() resolves identifierProvider and forwards the value through provideSession. Function1 is
 * raw, so the compiler does not check the function's argument and result types; only a null
 * function object is rejected.
 */
package app.di2;

import brand.BrandTheme;
import javax.inject.Provider;
import kotlin.jvm.functions.Function1;
import dagger.internal.Preconditions;

public final class SessionFactory implements Provider<Function1> {
    private final ActivityModule component;

    private final Provider<BrandTheme> identifierProvider;

    public SessionFactory(ActivityModule component, Provider<BrandTheme> identifierProvider) {
        this.component = component;
        this.identifierProvider = identifierProvider;
    }

    public static SessionFactory create(ActivityModule component,
            Provider<BrandTheme> identifierProvider) {
        return new SessionFactory(component, identifierProvider);
    }

    public static Function1 provideSession(ActivityModule component, BrandTheme identifier) {
        return Preconditions.checkNotNullFromProvides(component.provideBrandedContextMapper(identifier));
    }

    @Override
    public Function1 get() {
        return provideSession(component, identifierProvider.get());
    }
}
