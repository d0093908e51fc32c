/*
 * Supplies the BaseDialogFragment returned by ActivityModule.provideCommentsRepository. With no
 * dependencies, get() just forwards to the static provideExecutor, and a null from the module
 * becomes a NullPointerException rather than reaching the caller.
 */
package app.di2;

import javax.inject.Provider;
import ui.dialogs.BaseDialogFragment;
import dagger.internal.Preconditions;

public final class ExecutorFactory implements Provider<BaseDialogFragment> {
    private final ActivityModule component;

    public ExecutorFactory(ActivityModule component) {
        this.component = component;
    }

    public static ExecutorFactory create(ActivityModule component) {
        return new ExecutorFactory(component);
    }

    public static BaseDialogFragment provideExecutor(ActivityModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideCommentsRepository());
    }

    @Override
    public BaseDialogFragment get() {
        return provideExecutor(component);
    }
}
