/*
 * Turns an ArticlesRepository into the ArticlesDataSource that
 * CoreModule.provideArticlesRepository returns. get() reads the repository from provider, casts it
 * and defers to the static method. The factory keeps only the module and that Provider and stores
 * no result, so each get() calls the module again.
 */
package app.di.factories;

import app.articles.sections.ArticlesDataSource;
import app.articles2.ArticlesRepository;

/**
 * Uses CoreModule, not HealthScoreModule. The one Provider must give an ArticlesRepository; the
 * value built is an ArticlesDataSource.
 */
public final class ProvideArticlesRepositoryFactory implements javax.inject.Provider {
    private final CoreModule component;

    private final javax.inject.Provider provider;

    public ProvideArticlesRepositoryFactory(CoreModule component,
                                            javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public ArticlesDataSource get() {
        // The cast runs before the module is called, so a wrong object from provider fails with
        // ClassCastException and the module never sees it.
        return provideArticlesRepository(component, (ArticlesRepository) provider.get());
    }

    public static ProvideArticlesRepositoryFactory create(CoreModule component,
                                                          javax.inject.Provider provider) {
        return new ProvideArticlesRepositoryFactory(component, provider);
    }

    /**
     * The module's value is passed through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static ArticlesDataSource provideArticlesRepository(CoreModule instance,
                                                               ArticlesRepository articlesRepository) {
        // A null from the module makes checkNotNullFromProvides throw NullPointerException rather
        // than hand null to a dependent.
        return (ArticlesDataSource) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideArticlesRepository(articlesRepository));
    }
}
