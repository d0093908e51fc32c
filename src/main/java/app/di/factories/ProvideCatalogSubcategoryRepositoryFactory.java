package app.di.factories;

import healthscore.prefs.HealthScoreRepository;

import scores.SubcategoryScoreRepository;

/**
 * Builds a SubcategoryScoreRepository, not a catalog type. The one Provider must give a
 * HealthScoreRepository, or get() throws ClassCastException.
 */
public final class ProvideCatalogSubcategoryRepositoryFactory implements javax.inject.Provider {
    private final HealthScoreModule component;

    private final javax.inject.Provider provider;

    public ProvideCatalogSubcategoryRepositoryFactory(HealthScoreModule component,
                                                      javax.inject.Provider provider) {
        this.component = component;
        this.provider = provider;
    }

    @Override
    public SubcategoryScoreRepository get() {
        // Provider and module are asked again on every call.
        return provideCatalogSubcategoryRepository(component, (HealthScoreRepository) provider.get());
    }

    public static ProvideCatalogSubcategoryRepositoryFactory create(HealthScoreModule component,
                                                                    javax.inject.Provider provider) {
        return new ProvideCatalogSubcategoryRepositoryFactory(component, provider);
    }

    /**
     * Static, so usable without a factory. The module's value passes through Preconditions.checkNotNullFromProvides before the
     * cast.
     */
    public static SubcategoryScoreRepository provideCatalogSubcategoryRepository(HealthScoreModule instance,
                                                                                 HealthScoreRepository healthScoreRepository) {
        return (SubcategoryScoreRepository) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCatalogSubcategoryRepository(healthScoreRepository));
    }
}
