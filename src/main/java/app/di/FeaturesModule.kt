/*
 * Builds feature repositories in two layers. The first layer creates sources from
 * RetrofitServiceProvider: RequestFactory, MessagesDataSource, SummariesDataSource,
 * CatalogUriDataSource and AchievementsSource. Later providers take those sources as parameters.
 * The longest chain runs from provideHealthScoreDataSource to provideHealthScoreUpdater to
 * provideHealthscoreWheel. The HealthScoreRepository and WheelFoldedPreferenceStore parameters are
 * not produced here and come from the caller. Nothing is cached, so two consumers share one source
 * only if the caller passes the same instance to both.
 */
package app.di

import app.achievements.AchievementRepository
import android.content.Context
import app.achievements2.AchievementRepositoryImpl
import app.achievements4.AchievementsRepository
import app.achievements4.AchievementsSource
import app.api.RequestFactory
import app.api.RequestFactoryImpl
import app.articles.ArticlesRepositoryImpl
import app.articles2.ArticlesRepository
import app.challenges.ChallengeRepository2
import app.challenges.data.ChallengesRepositoryImpl
import app.challenges2.ChallengeEmptyStates
import app.dashboard2.DashboardPresenter
import app.goals5.GoalsRepository
import app.healthscore.data.ComparisonSectionRepository
import app.healthscore.data.HealthScoreRepositoryImpl
import app.healthscore.details.HealthScoreStreamSource
import app.healthscore.wheel.HealthScoreUpdateRepository
import app.healthscore.wheel.WheelFoldedPreferenceStore
import app.healthscore.wheel.WheelStateRepository
import app.healthscore5.HealthscoreSectionRepository
import app.messages4.MessageStore
import app.messages4.MessageRepository as MessageStoreImpl
import app.metric.value.DashboardRepository
import app.model.ContainerModel
import app.assets.AssetPageLoader
import app.tags2.AssetRepository
import app.tags2.CatalogRepository
import app.tags2.HealthRepositoryImpl
import articles.network.ArticleNetworkDataSource
import com.ralnoto.tracker.legacy.utils.AppPreferences
import datasource.CatalogUriDataSource
import datasource.SummariesDataSource
import datasource.UserDataSource
import solvoto.GoalRepository
import goals.GoalRepository as GoalsRepositoryImpl
import healthscore.CombinedHealthScoreSource
import healthscore.domain.HealthscoreDataSource
import healthscore.prefs.HealthScoreRepository
import paths.PathProvider
import messages.network.MessagesNetworkDataSource
import messages2.MessageRepository
import messages2.MessagesDataSource
import messages2.MessagesRepository
import app.data.PageSource
import summaries.network.SummariesDataSourceImpl
import whatsnew.WhatsNewRepository
import whatsnew.WhatsNewMessages

class FeaturesModule {
    fun provideUserAchievements(
        userAchievementsDataSource: AchievementsSource,
        mediumDataSource: AssetRepository,
    ): AchievementRepository {
        // Its AchievementsSource has the type provideAchievementsDataSource returns; the asset
        // repository goes second.
        return AchievementRepositoryImpl(
            userAchievementsDataSource,
            mediumDataSource,
        )
    }

    fun provideArticleRepository(
        articleNetworkDataSource: ArticleNetworkDataSource
    ): ArticlesRepository {
        return ArticlesRepositoryImpl(articleNetworkDataSource)
    }

    fun provideChallengesRepository(
        challengesDataSource: ChallengeRepository2,
        linkBuilder: PathProvider
    ): ChallengeEmptyStates {
        // The PathProvider here is the type CoreModule.provideLinkBuilder returns.
        return ChallengesRepositoryImpl(challengesDataSource, linkBuilder)
    }

    fun provideHealthScoreRepository(
        healthscoreDataSource: HealthScoreRepository,
        userDataSource: HealthRepositoryImpl,
    ): ComparisonSectionRepository {
        // Returns HealthScoreRepositoryImpl under ComparisonSectionRepository. It takes the
        // concrete HealthRepositoryImpl, while provideUserSettingsRepository takes the
        // UserDataSource type.
        return HealthScoreRepositoryImpl(
            healthscoreDataSource,
            userDataSource,
        )
    }

    fun provideSummariesRepository(
        sharedPreferencesManager: AppPreferences,
        summariesDataSource: SummariesDataSource
    ): DashboardRepository {
        // DashboardPresenter is exposed as DashboardRepository; its SummariesDataSource has the
        // type provideHealthSummaryDataSource returns.
        return DashboardPresenter(
            sharedPreferencesManager,
            summariesDataSource,
        )
    }

    fun provideGoalsRepository(
        goalsDataSource: GoalRepository,
        mediumDataSource: AssetRepository,
        linkBuilder: PathProvider
    ): GoalsRepository {
        // GoalsRepositoryImpl is an import alias for goals.GoalRepository, distinct from the
        // solvoto GoalRepository type of goalsDataSource. Arguments go in the order data source,
        // asset repository, path provider.
        return GoalsRepositoryImpl(
            goalsDataSource,
            mediumDataSource,
            linkBuilder
        )
    }

    fun provideHealthScoreDataSource(
        retrofitServices: RetrofitServiceProvider,
    ): RequestFactory {
        // The RequestFactory built here is what provideHealthScoreUpdater takes as
        // healthScoreDataSource.
        return RequestFactoryImpl(retrofitServices)
    }

    fun provideUserSettingsRepository(
        sharedPreferencesManager: AppPreferences,
        mediumDataSource: AssetRepository,
        userDataSource: UserDataSource,
    ): HealthscoreDataSource {
        return HealthscoreSectionRepository(
            sharedPreferencesManager,
            mediumDataSource,
            userDataSource,
        )
    }

    fun provideHealthScoreUpdater(
        sharedPreferencesManager: AppPreferences,
        userDataSource: HealthRepositoryImpl,
        healthScoreDataSource: RequestFactory,
    ): HealthScoreUpdateRepository {
        // Needs the RequestFactory from provideHealthScoreDataSource, and its result is a
        // parameter of provideHealthscoreWheel, so the three are built in that order.
        return HealthScoreUpdateRepository(
            sharedPreferencesManager,
            userDataSource,
            healthScoreDataSource,
        )
    }

    fun provideMessagesNetworkSource(
        retrofitServices: RetrofitServiceProvider,
    ): MessagesDataSource {
        // The same MessagesDataSource type feeds both provideMessagesRepository and
        // provideMessagesFeature.
        return MessagesNetworkDataSource(retrofitServices)
    }

    fun provideMessagesRepository(
        messagesSectionDataSource: MessagesDataSource,
        urisDataSource: CatalogUriDataSource,
        mediumDataSource: AssetRepository,
    ): MessagesRepository {
        // MessageRepository here is messages2.MessageRepository; the MessageStoreImpl used by
        // provideMessagesFeature is the different app.messages4 class.
        return MessageRepository(
            messagesSectionDataSource,
            urisDataSource,
            mediumDataSource,
        )
    }

    fun provideHealthScoreWidget(
        healthscoreDataSource: HealthScoreRepository,
        userDataSource: HealthRepositoryImpl,
    ): HealthScoreStreamSource {
        // Takes the same two argument types as provideHealthScoreRepository but builds
        // CombinedHealthScoreSource and returns it as HealthScoreStreamSource.
        return CombinedHealthScoreSource(
            healthscoreDataSource,
            userDataSource,
        )
    }

    fun provideLocalStore(appContext: Context): PageSource {
        return AssetPageLoader(appContext)
    }

    fun provideHealthSummaryDataSource(
        retrofitServices: RetrofitServiceProvider,
    ): SummariesDataSource {
        return SummariesDataSourceImpl(retrofitServices)
    }

    fun provideUrisDataSource(
        retrofitServices: RetrofitServiceProvider,
    ): CatalogUriDataSource {
        // The app.tags2 CatalogRepository is returned as CatalogUriDataSource, the type taken by
        // provideMessagesRepository, provideMessagesFeature and
        // AppModule.provideProgramsRepository.
        return CatalogRepository(retrofitServices)
    }

    fun provideAchievementsDataSource(
        retrofitServices: RetrofitServiceProvider,
    ): AchievementsSource {
        return AchievementsRepository(retrofitServices)
    }

    fun provideCoinsRepository(
        sharedPreferencesManager: AppPreferences,
        appContext: Context,
    ): WhatsNewMessages {
        // Parameters arrive as preferences then Context, but WhatsNewRepository receives them in
        // reverse order, Context first.
        return WhatsNewRepository(
            appContext,
            sharedPreferencesManager,
        )
    }

    fun provideMessagesFeature(
        healthscoreDataSource: HealthScoreRepository,
        messagesSectionDataSource: MessagesDataSource,
        urisDataSource: CatalogUriDataSource,
        mediumDataSource: AssetRepository,
    ): MessageStore {
        // Takes the message source, URI source and asset repository that provideMessagesRepository
        // takes, and puts HealthScoreRepository first.
        return MessageStoreImpl(
            healthscoreDataSource,
            messagesSectionDataSource,
            urisDataSource,
            mediumDataSource,
        )
    }

    fun provideHealthscoreWheel(
        healthscoreDataSource: HealthScoreRepository,
        healthscoreUpdateRepository: HealthScoreUpdateRepository,
        wheelUiStateRepository: WheelFoldedPreferenceStore,
    ): ContainerModel {
        // Only the HealthScoreUpdateRepository comes from a provider in this module
        // (provideHealthScoreUpdater); the other two arguments are supplied by the caller.
        return WheelStateRepository(
            healthscoreDataSource,
            healthscoreUpdateRepository,
            wheelUiStateRepository,
        )
    }
}
