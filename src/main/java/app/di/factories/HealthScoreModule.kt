/*
 * Dagger module that wires the health-score, goals, body-values and dashboard features by pairing
 * interfaces with implementations. Most repository providers wrap the same injected
 * HealthScoreRepository, and the use-case providers consume what those providers return, so Dagger
 * chains them: for example, provideActivityScoreUseCase takes the ActivityScoreSource built by
 * provideHealthScoreRepository. Body values follow a two-step path in which a Retrofit-backed data
 * source is wrapped by a repository, and goals are resolved through a nested stack of use cases.
 * Every provider is unscoped, so each request builds fresh objects.
 */
package app.di.factories

import app.bodyvalues2.BodyValuesRepository
import app.quasavo.BodyValuesRepositoryImpl
import app.dashboard.DashboardUseCase
import app.dashboard.SleepScoreRepository
import app.dashboard.SleepScoreUseCase
import app.diet.UserRepository
import app.di.RetrofitServiceProvider
import app.features.SessionFeature
import app.goals5.GoalsRepository
import app.goals7.ActiveGoalsUseCase
import app.goals7.CatalogGoalsUseCase
import app.goals7.FilteredGoalsRepository
import app.goals7.JoinedGoalsUseCase
import app.goals7.SubcategoryGoalsUseCase
import app.goals7.ValueResolver
import app.health.PhysicalHealthProvider
import app.health.PhysicalHealthRepository
import app.health.filter.GoalCategoryFilter
import app.healthscore.HealthScoreRepositoryImpl
import app.healthscore4.HealthScoreSubscoresSource
import app.healthscore6.BodyHealthScoreSource
import app.lifestyles.LifestylesRepositoryImpl
import app.lifestyles2.DietLifestylesRepository
import app.calsania.GetCalsaNia
import app.calsania.CalsaNiaRepository
import app.metric.value.DashboardRepository
import app.nutrition.NutritionScoreRepository
import app.nutrition.NutritionScoreSource
import app.smoking.SettingsRepository
import app.tags2.AssetRepository
import app.tags2.HealthRepositoryImpl
import app.trackers.collection.TrackerCollectionSingle
import app.trackers.collection.TrackersRepository
import programs.AvailableProgramsDataSource
import bodyvalues.BodyValuesDataSource
import dagger.Module
import dagger.Provides
import dashboard.score.ActivityScoreProvider
import dashboard.score.ActivityScoreSource
import dashboard.score.DashboardScoreProvider
import catalog.AvailableGoalsRepository
import catalog.CatalogGoalsRepository
import app.goals.repository.JoinedGoalsRepository
import healthscore.mapping.HealthScoreSubscoreMapper
import healthscore.prefs.HealthScoreRepository
import app.indulgences.IndulgencesRepository
import indulgences.IndulgencesUseCase
import mindfulness.MindfulnessScoreProvider
import mindfulness.MindfulnessScoreRepository
import scores.SubcategoryScoreRepository
import garnoto.VideoProgramRepository

@Module
class HealthScoreModule {

    /**
     * Wraps the shared HealthScoreRepository. The result is the ActivityScoreSource that
     * provideActivityScoreUseCase consumes.
     */
    @Provides
    fun provideHealthScoreRepository(healthscoreDataSource: HealthScoreRepository): ActivityScoreSource {
        return HealthScoreSubscoresSource(healthscoreDataSource)
    }

    /**
     * Combines available programs with asset data into the SessionFeature binding. Both inputs
     * must be bound elsewhere in the graph.
     */
    @Provides
    fun provideAvailableProgramsRepository(
        availableProgramsDataSource: AvailableProgramsDataSource,
        mediumDataSource: AssetRepository
    ): SessionFeature {
        return VideoProgramRepository(availableProgramsDataSource, mediumDataSource)
    }

    @Provides
    fun provideBodyValuesRemote(retrofitServices: RetrofitServiceProvider): BodyValuesDataSource =
        app.bodyvalues.BodyValuesRepository(retrofitServices)

    /**
     * Second step of the body-values path: the repository wraps whichever BodyValuesDataSource the
     * provider above returns.
     */
    @Provides
    fun provideBodyValuesRepository(bodyValuesDataSource: BodyValuesDataSource): BodyValuesRepository =
        BodyValuesRepositoryImpl(bodyValuesDataSource)

    /**
     * Unlike most providers here, this one returns the concrete ActiveGoalsUseCase class rather
     * than an interface, so injection points ask for that class directly.
     */
    @Provides
    fun provideGoalsUseCase(goalsRepository: GoalsRepository): ActiveGoalsUseCase =
        ActiveGoalsUseCase(goalsRepository)


    @Provides
    fun provideGoalsRepository(
        catalogGoalsRepository: CatalogGoalsRepository,
        joinedGoalsRepository: JoinedGoalsRepository,
        subcategoryScoreRepository: SubcategoryScoreRepository,
        availableGoalsRepository: AvailableGoalsRepository


    ): ValueResolver {
        // Builds the chain from the inside out. SubcategoryGoalsUseCase combines subcategory
        // scores with available goals, and JoinedGoalsUseCase adds joined goals.
        // FilteredGoalsRepository receives the same joinedGoalsRepository instance again, and
        // CatalogGoalsUseCase puts the catalog on top. SubcategoryScoreRepository comes from
        // provideCatalogSubcategoryRepository, so this chain also depends on
        // HealthScoreRepository.
        val catalogRepository = CatalogGoalsUseCase(
            catalogGoalsRepository,
            FilteredGoalsRepository(
                joinedGoalsRepository,
                JoinedGoalsUseCase(
                    joinedGoalsRepository, SubcategoryGoalsUseCase(
                        subcategoryScoreRepository,
                        availableGoalsRepository
                    )
                )

            )

        )
        return catalogRepository
    }

    /**
     * Shares both of its inputs with provideSettingsRepository. The two providers differ only in
     * the class they construct.
     */
    @Provides
    fun provideUserRepository(
        userNetworkDataSource: HealthRepositoryImpl,
        retrofitServices: RetrofitServiceProvider
    ): UserRepository {
        return DietLifestylesRepository(userNetworkDataSource, retrofitServices)
    }

    /**
     * DashboardRepository also feeds provideBaseDashboardUseCase, so two separate consumers are
     * built on the same dependency type.
     */
    @Provides
    fun provideDashboardUseCase(dashboardRepository: DashboardRepository): DashboardScoreProvider {
        return DashboardScoreProvider(
            dashboardRepository
        )
    }

    @Provides
    fun provideActivityScoreUseCase(activityScoreRepository: ActivityScoreSource): ActivityScoreProvider =
        ActivityScoreProvider(activityScoreRepository)

    @Provides
    fun provideTrackersUseCase(
        trackersRepository: TrackersRepository
    ): TrackerCollectionSingle = TrackerCollectionSingle(trackersRepository)

    /**
     * This provider and the use-case providers after it each wrap one repository that a provider
     * further down builds from HealthScoreRepository. As a result, all of these use cases read the
     * same underlying health-score data.
     */
    @Provides
    fun provideIndulgencesUseCase(indulgencesRepository: IndulgencesRepository): IndulgencesUseCase =
        IndulgencesUseCase(indulgencesRepository)

    @Provides
    fun provideCalsaNiaUseCase(calsaNiaRepository: CalsaNiaRepository): GetCalsaNia =
        GetCalsaNia(calsaNiaRepository)

    @Provides
    fun provideMindfulnessScoreUseCase(
        mindfulnessScoreRepository: MindfulnessScoreRepository
    ): MindfulnessScoreProvider = MindfulnessScoreProvider(mindfulnessScoreRepository)

    @Provides
    fun provideNutritionScoreUseCase(nutritionScoreRepository: NutritionScoreRepository): NutritionScoreSource =
        NutritionScoreSource(nutritionScoreRepository)

    @Provides
    fun providePhysicalHealthUseCase(physicalHealthRepository: PhysicalHealthRepository): PhysicalHealthProvider =
        PhysicalHealthProvider(physicalHealthRepository)

    @Provides
    fun provideSleepScoreUseCase(sleepScoreRepository: SleepScoreRepository): SleepScoreUseCase =
        SleepScoreUseCase(sleepScoreRepository)

    @Provides
    fun provideBaseDashboardUseCase(baseDashboardRepository: DashboardRepository): DashboardUseCase =
        DashboardUseCase(baseDashboardRepository)


    /**
     * Qualified names here and in the mindfulness provider avoid clashing with the imported
     * healthscore.prefs.HealthScoreRepository used as the parameter type.
     */
    @Provides
    fun provideIndulgencesRepository(healthscoreDataSource: HealthScoreRepository): IndulgencesRepository {
        return app.healthscore9.HealthScoreRepository(healthscoreDataSource)
    }

    @Provides
    fun provideCalsaNiaRepository(healthscoreDataSource: HealthScoreRepository): CalsaNiaRepository {
        return HealthScoreRepositoryImpl(healthscoreDataSource)
    }

    @Provides
    fun provideMindfulnessScoreRepository(healthscoreDataSource: HealthScoreRepository): MindfulnessScoreRepository {
        return healthscore2.HealthScoreRepository(healthscoreDataSource)
    }

    @Provides
    fun provideNutritionScoreRepository(healthscoreDataSource: HealthScoreRepository): NutritionScoreRepository {
        return HealthScoreSubscoreMapper(healthscoreDataSource)
    }

    @Provides
    fun providePhysicalHealthRepository(healthscoreDataSource: HealthScoreRepository): PhysicalHealthRepository {
        return BodyHealthScoreSource(healthscoreDataSource)
    }

    /**
     * Qualified to avoid clashing with the imported app.healthscore.HealthScoreRepositoryImpl used
     * in provideCalsaNiaRepository.
     */
    @Provides
    fun provideSleepScoreRepository(healthscoreDataSource: HealthScoreRepository): SleepScoreRepository {
        return app.healthscore3.HealthScoreRepositoryImpl(healthscoreDataSource)
    }

    @Provides
    fun provideSettingsRepository(
        userNetworkDataSource: HealthRepositoryImpl,
        retrofitServices: RetrofitServiceProvider
    ): SettingsRepository {
        return LifestylesRepositoryImpl(userNetworkDataSource, retrofitServices)
    }

    /**
     * Its return value is the SubcategoryScoreRepository that provideGoalsRepository places at the
     * bottom of its goal chain.
     */
    @Provides
    fun provideCatalogSubcategoryRepository(healthscoreDataSource: HealthScoreRepository): SubcategoryScoreRepository {
        return GoalCategoryFilter(healthscoreDataSource)
    }
}
