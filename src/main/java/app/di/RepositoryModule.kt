/*
 * Dagger bindings that map interface types to concrete implementations. Most are built from a
 * UriStringRepository or from the HealthRepositoryImpl and RequestFactory pair supplied elsewhere
 * in the graph. Some bindings feed others: the HealthScoreSource made here is the input to the
 * MineRixSectionUseCase provider, and the SizeProvider made here is the input to the
 * HsTimelineSectionUseCase provider. No provider carries a scope annotation, so Dagger calls it
 * again for each injection and every consumer gets a new instance.
 */
package app.di

import android.content.Context
import android.content.Intent
import app.about.AboutInfoRepositoryImpl
import app.network.interceptor.ApiInterceptorProvider
import app.auth.AuthSessionManagerImpl
import app.healthscore2.HealthScoreDeltaRepository
import app.healthscore3.HealthScoreTimelineSource
import app.measure.SizeProvider
import app.resources.DrawableIds
import app.summary.MineRixSectionUseCase
import sources.HealthScoreSource
import app.api.RequestFactory
import app.support.BuildSupportEmailDataUseCase
import app.support.NoticeSource
import app.disclaimer.DisclaimerTextProvider
import app.tags2.HealthRepositoryImpl
import app.timeline.HsTimelineSectionUseCase
import catalog.uris.UriStringRepository
import challenge.leaderboard.VisibilityResolver
import com.ralnoto.tracker.legacy.auth.AuthNetworkFactory
import com.ralnoto.tracker.legacy.auth.AuthSessionManager
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivity
import dagger.Module
import dagger.Provides
import settings.help.BuildSupportLinkCommand
import settings.help.SupportLinksUseCase
import settings.help.SupportMessageHeaderUseCase

@Module
class RepositoryModule {

    /**
     * The three UriStringRepository-based providers each bind an interface to a class of a
     * different name, so the injected type does not say which class is built.
     */
    @Provides
    fun provideDeepLinkRepository(uriRepository: UriStringRepository): BuildSupportLinkCommand {
        return SupportLinksUseCase(uriRepository)
    }

    @Provides
    fun provideDeepLinkSource(uriRepository: UriStringRepository): BuildSupportEmailDataUseCase {
        return SupportMessageHeaderUseCase(uriRepository)
    }

    @Provides
    fun provideUriHandler(uriRepository: UriStringRepository): VisibilityResolver {
        return DisclaimerTextProvider(uriRepository)
    }

    /**
     * Receives the HealthScoreDeltaRepository that this module binds as HealthScoreSource.
     */
    @Provides
    fun provideMineRixSection(mineRixSectionRepository: HealthScoreSource): MineRixSectionUseCase {
        return MineRixSectionUseCase(mineRixSectionRepository)
    }

    /**
     * Binds a plain, unqualified Intent, so any Intent injected from this graph opens
     * HsRevelationActivity. A second unqualified Intent binding in the same component would clash
     * with this one.
     */
    @Provides
    fun provideRevelationIntent(context: Context): Intent {
        return Intent(context, HsRevelationActivity::class.java)
    }

    /**
     * The summary provider and the timeline provider take the same two inputs and differ only in
     * the class built and the type it is bound as.
     */
    @Provides
    fun provideSummarySectionRepository(
        userDataSource: HealthRepositoryImpl,
        healthScoreDataSource: RequestFactory
    ): HealthScoreSource {
        return HealthScoreDeltaRepository(
            userDataSource = userDataSource,
            healthScoreDataSource = healthScoreDataSource
        )
    }

    @Provides
    fun provideTimelineSourceRepository(
        userDataSource: HealthRepositoryImpl,
        healthScoreDataSource: RequestFactory
    ): SizeProvider {
        return HealthScoreTimelineSource(
            userDataSource = userDataSource,
            healthScoreDataSource = healthScoreDataSource
        )
    }

    /**
     * Consumes the HealthScoreTimelineSource bound above as SizeProvider.
     */
    @Provides
    fun provideTimelineSection(hsTimelineSectionRepository: SizeProvider): HsTimelineSectionUseCase {
        return HsTimelineSectionUseCase(hsTimelineSectionRepository)
    }

    @Provides
    fun provideAboutRepository(uriRepository: UriStringRepository): NoticeSource {
        return AboutInfoRepositoryImpl(uriRepository = uriRepository)
    }

    @Provides
    fun provideAuthCredentials(): AuthNetworkFactory {
        return ApiInterceptorProvider()
    }

    /**
     * Unqualified Int binding: every Int injected from this graph resolves to
     * DrawableIds.defaultDrawable.
     */
    @Provides
    fun provideDefaultPosition(): Int {
        return DrawableIds.defaultDrawable
    }

    /**
     * Builds the session manager from the Context and AppPreferences supplied elsewhere. Because
     * the provider is unscoped, each injection gets its own AuthSessionManagerImpl.
     */
    @Provides
    fun provideAuthSession(appContext: Context, sp: AppPreferences): AuthSessionManager {
        return AuthSessionManagerImpl(appContext, sp)
    }

}
