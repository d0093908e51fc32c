/*
 * get() resolves a Context and a WellbeingScoreSource from their providers, then provideProcessor
 * passes both with the module to provideObveVelSection. The returned value is typed
 * SectionProvider and must be non-null, or NullPointerException is thrown.
 */
package app.di2;

import android.content.Context;
import app.obvevel.data.WellbeingScoreSource;
import javax.inject.Provider;
import app.dashboard.sections.SectionProvider;
import dagger.internal.Preconditions;

/**
 * Supplies the ObveVelSection built by ObveVelSectionsModule from a Context
 * and a WellbeingScoreSource.
 */
public final class ProcessorFactory implements Provider<SectionProvider> {
    private final ObveVelSectionsModule component;

    private final Provider<Context> contextProvider;

    /**
     * Typed to match RepositoryFactory's output, so TransferFactory, RepositoryFactory and this
     * factory can chain a RetrofitServiceProvider into a SectionProvider.
     */
    private final Provider<WellbeingScoreSource> repositoryProvider;

    public ProcessorFactory(ObveVelSectionsModule component,
            Provider<Context> contextProvider, Provider<WellbeingScoreSource> repositoryProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static ProcessorFactory create(ObveVelSectionsModule component,
            Provider<Context> contextProvider, Provider<WellbeingScoreSource> repositoryProvider) {
        return new ProcessorFactory(component, contextProvider, repositoryProvider);
    }

    public static SectionProvider provideProcessor(ObveVelSectionsModule component,
            Context context, WellbeingScoreSource repository) {
        return Preconditions.checkNotNullFromProvides(component.provideObveVelSection(context, repository));
    }

    @Override
    public SectionProvider get() {
        // The Context is fetched before the repository, so if contextProvider throws,
        // repositoryProvider is never called.
        return provideProcessor(component, contextProvider.get(), repositoryProvider.get());
    }
}
