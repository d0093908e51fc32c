/*
 * Wires the wellbeing-score section. A Retrofit-backed ObveVelDataSource is wrapped by a
 * WellbeingScoreSource, which provideObveVelSection hands to the section factory, so each of these
 * providers' outputs feeds the next. The module keeps no state and builds new objects on every
 * call. It also supplies the list of score mappers, the sections adapter and the wheel launcher.
 */
package app.di2

import android.content.Context
import android.content.Intent
import app.common.ScoreMapper
import app.coach.mapping.ConnectionUiMapper
import app.di.RetrofitServiceProvider
import app.obvevel.ObveVelSectionFactory
import obvevel.ObveVelDataSource
import obvevel.ObveVelRepository
import app.obvevel.data.ObveVelRepositoryImpl
import app.obvevel.data.WellbeingScoreSource
import app.obvevel.ui.SectionsAdapter
import app.imageloading.ImageLoader
import app.core.IntentResolver
import app.dashboard5.DashboardMapper
import app.me.ui.MeActivityAdapter
import app.me.ui.MeActivityAdapterFactory
import app.dashboard.sections.SectionProvider
import app.synctime.TrackersLastSyncTimeUiMapper
import brand.BrandTheme
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelScreenLauncher
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelUiMapper
import goal.card.mapper.GoalItemMapper
import ui.mapping.UiModelMapper
import ui.navigation.WheelSectorNavigator

class ObveVelSectionsModule {

    fun provideObveVelDataSource(retrofitServices: RetrofitServiceProvider): ObveVelDataSource {
        return ObveVelRepository(retrofitServices)
    }

    fun provideObveVelRepository(obveVelDataSource: ObveVelDataSource): WellbeingScoreSource {
        return ObveVelRepositoryImpl(obveVelDataSource)
    }

    /**
     * Holds seven mappers in a fixed order, and all but WheelUiMapper receive the Context.
     * Anything that iterates the list sees them in this order.
     */
    fun provideSectionsList(appContext: Context): List<ScoreMapper> {
        return listOf(
            MeActivityAdapterFactory(appContext),
            TrackersLastSyncTimeUiMapper(appContext),
            ConnectionUiMapper(appContext),
            WheelUiMapper(),
            DashboardMapper(appContext),
            UiModelMapper(appContext),
            GoalItemMapper(appContext),
        )
    }

    fun provideObveVelSection(
        appContext: Context,
        obveVelSectionRepository: WellbeingScoreSource,
    ): SectionProvider {
        // lazyOf wraps an already-built repository, so the Lazy is initialized at once and defers
        // no work.
        return ObveVelSectionFactory(appContext, lazyOf(obveVelSectionRepository))
    }

    fun provideMeSectionsNavigator(
        meActivityIntent: Intent,
        imageDownloadService: ImageLoader,
        deeplinkingResolver: IntentResolver,
        brandManager: BrandTheme,
        analytics: AnalyticsTracker,
    ): SectionsAdapter {
        // Passes its five arguments straight to MeActivityAdapter and returns it as a
        // SectionsAdapter. deeplinkingResolver has the IntentResolver type that
        // ActivityModule.provideDeeplinkingResolver produces.
        return MeActivityAdapter(meActivityIntent, imageDownloadService, deeplinkingResolver, brandManager, analytics)
    }

    fun provideWheelSection(
    ): WheelScreenLauncher {
        return WheelSectorNavigator()
    }
}
