/*
 * Supplies the Intent that ActivityModule.provideGoalsListIntent builds for a Context. get()
 * resolves contextProvider at call time and forwards through provideResumeIntent. Each call goes
 * through the module again, and a null Intent is turned into NullPointerException.
 */
package app.di2;

import android.content.Context;
import android.content.Intent;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ResumeIntentFactory implements Provider<Intent> {
    private final ActivityModule component;

    private final Provider<Context> contextProvider;

    public ResumeIntentFactory(ActivityModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    public static ResumeIntentFactory create(ActivityModule component, Provider<Context> contextProvider) {
        return new ResumeIntentFactory(component, contextProvider);
    }

    /**
     * Takes the Context explicitly, so it does not depend on contextProvider.
     */
    public static Intent provideResumeIntent(ActivityModule component, Context context) {
        return Preconditions.checkNotNullFromProvides(component.provideGoalsListIntent(context));
    }

    @Override
    public Intent get() {
        return provideResumeIntent(component, contextProvider.get());
    }
}
