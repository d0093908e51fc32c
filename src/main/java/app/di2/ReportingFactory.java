/*
 * Supplies the TermsOfUseDialogFragment returned by ActivityModule.provideProfileRepository. No
 * dependencies are involved: get() delegates to the static provideReporting on every call, and a
 * null fragment is rejected with NullPointerException.
 */
package app.di2;

import javax.inject.Provider;
import ui.termsofuse.TermsOfUseDialogFragment;
import dagger.internal.Preconditions;

public final class ReportingFactory implements Provider<TermsOfUseDialogFragment> {
    private final ActivityModule component;

    public ReportingFactory(ActivityModule component) {
        this.component = component;
    }

    public static ReportingFactory create(ActivityModule component) {
        return new ReportingFactory(component);
    }

    public static TermsOfUseDialogFragment provideReporting(ActivityModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideProfileRepository());
    }

    @Override
    public TermsOfUseDialogFragment get() {
        return provideReporting(component);
    }
}
