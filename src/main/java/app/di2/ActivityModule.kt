/*
 * Builds collaborators for screens: an analytics tracker, a rewards cache, dialogs, adapters,
 * Intents that open particular activities, and a chain of deeplink resolvers. The module holds
 * only the Context given at construction, while most Intent providers take their own Context
 * argument. Nothing is cached, so every call returns a new object, except provideAppContext and
 * the two Class getters. provideDeeplinkingResolver takes an Intent and a Class whose types match
 * what provideMeSectionsIntent and getPointsActivityClass return.
 */
package app.di2

import android.content.Context
import android.content.Intent
import app.articles.navigation.ArticlesCategoriesNavigator
import app.auth2.AuthGateway
import app.gateway.BluetoothStatus
import datasource.CommentsRepository
import datasource.TagDataSource
import healthsync.ConnectionStatus2
import app.core.IntentResolver
import app.deeplink2.DeeplinkRouter
import app.deeplink3.PointsDeeplinkResolver
import app.integration.SdkConnection
import app.goals.ui3.GoalDeeplinkResolver
import health.permission.HealthPermissionManager2
import help.HelpLauncher
import app.imageloading.ImageLoader
import app.rewards.cache.RewardsCache
import app.rewards.cache.RewardsCacheImpl
import app.rewards.ui.ItemAdapter
import onboarding.NoOpSetupStep
import onboarding.SetupStep
import app.synctime.TrackersLastSyncTimeSectionView
import app.lorbelio.AgreementUiMapper
import brand.BrandTheme
import com.fenveria.me.ui.MeSectionsActivity
import com.fenveria.points.ui.PointsActivity
import com.norvolio.goalsList.ui.GoalsListActivity
import com.ralnoto.tracker.legacy.activities.SettingsActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.MatomoAnalyticsTracker
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.deeplinking.DeepLinkResolver
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity
import com.ralnoto.tracker.shared.features.brivafen.ui.LorbeLioActivity
import com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity
import com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewActivity
import deeplink.DeeplinkResolver
import ui.dialogs.BaseDialogFragment
import ui.dialogs.ConsentDialog
import ui.dialogs.ReauthenticateDialog
import ui.termsofuse.TermsOfUseDialogFragment
import app.errors.SdkErrorHandler

/**
 * appContext is kept for the module's lifetime and is used by provideAnalytics and
 * provideAppContext.
 */
class ActivityModule(
    private val appContext: Context
) {

    fun provideAnalytics(): AnalyticsTracker {
        return MatomoAnalyticsTracker(appContext)
    }

    /**
     * Returns the same Context instance that was passed to the constructor.
     */
    fun provideAppContext(): Context {
        return appContext
    }

    fun provideRewardsCache(): RewardsCache {
        return RewardsCacheImpl()
    }

    /**
     * The appContext parameter shadows the constructor field, so this Intent uses whatever Context
     * the caller passes, not the one the module holds. The same holds for the other Intent
     * providers and for provideWelcomeSource.
     */
    fun provideBlockedUsersListIntent(
        appContext: Context
    ): Intent {
        return Intent(appContext, BlockedUsersListActivity::class.java)
    }

    fun provideComplaintSource(): SetupStep = NoOpSetupStep()

    fun provideMeSectionsIntent(
        appContext: Context
    ): Intent {
        return Intent(appContext, MeSectionsActivity::class.java)
    }

    /**
     * Builds a nested chain with DeeplinkRouter outermost and DeepLinkResolver innermost. Every
     * link gets the same meActivityIntent, only the innermost link gets the comments and tag
     * sources, and only PointsDeeplinkResolver gets pointsActivityClass. Reordering the nesting
     * changes which resolver wraps which.
     */
    fun provideDeeplinkingResolver(
        meActivityIntent: Intent,
        commentsDataSource: CommentsRepository,
        tagsDataSource: TagDataSource,
        pointsActivityClass: Class<*>,
    ): IntentResolver {
        return DeeplinkRouter(
            meActivityIntent, PointsDeeplinkResolver(
                meActivityIntent, GoalDeeplinkResolver(
                    meActivityIntent, DeeplinkResolver(
                        meActivityIntent, DeepLinkResolver(
                            meActivityIntent, commentsDataSource, tagsDataSource
                        )
                    )
                ), pointsActivityClass
            )
        )
    }

    fun provideCommentsRepository(): BaseDialogFragment =
        ReauthenticateDialog()

    fun provideGoalsListIntent(
        appContext: Context
    ): Intent {
        return Intent(appContext, GoalsListActivity::class.java)
    }

    fun provideGoalsSource(): SdkConnection = SdkErrorHandler()

    fun provideBrandedAnalyticsSource(
        brandManager: BrandTheme,
        imageDownloadService: ImageLoader,
    ): ItemAdapter {
        // The three {} arguments are lambdas with empty bodies, so invoking them does nothing.
        return ItemAdapter(brandManager, {}, {}, {}, imageDownloadService)
    }

    fun provideBrivafenSource(): BluetoothStatus = AuthGateway()

    /**
     * Builds the same kind of Intent as provideMeSectionsIntent, as a separate object on each
     * call.
     */
    fun provideMeSectionsIntentAlt(
        appContext: Context
    ): Intent {
        return Intent(appContext, MeSectionsActivity::class.java)
    }

    fun getMeSectionsActivityClass(): Class<MeSectionsActivity> {
        return MeSectionsActivity::class.java
    }

    fun provideHelpLauncher(): HelpLauncher = ArticlesCategoriesNavigator()

    /**
     * Class<PointsActivity> can be assigned to the Class<*> pointsActivityClass parameter of
     * provideDeeplinkingResolver.
     */
    fun getPointsActivityClass(): Class<PointsActivity> {
        return PointsActivity::class.java
    }

    fun provideSettingsIntent(
        appContext: Context
    ): Intent {
        return Intent(appContext, SettingsActivity::class.java)
    }

    fun provideSettingsSource(): ConnectionStatus2 = HealthPermissionManager2()

    fun provideWelcomeSource(appContext: Context): AgreementUiMapper = AgreementUiMapper(appContext)

    fun provideLorbeLioIntent(
        appContext: Context
    ): Intent {
        return Intent(appContext, LorbeLioActivity::class.java)
    }

    fun provideProfileRepository(): TermsOfUseDialogFragment = ConsentDialog()

    /**
     * Returns a factory rather than a view. brandManager is captured once, and each invocation
     * builds a new TrackersLastSyncTimeSectionView with the Context it is given.
     */
    fun provideBrandedContextMapper(brandManager: BrandTheme): (Context) -> TrackersLastSyncTimeSectionView {
        return { context: Context -> TrackersLastSyncTimeSectionView(context, brandManager) }
    }

    fun provideWolWelcomeIntent(
        appContext: Context
    ): Intent {
        return Intent(appContext, WolWelcomeActivity::class.java)
    }

    /**
     * The Intent is built on every call, so the value passed into OptionalValue is never null.
     */
    fun provideWhatsNewScreen(appContext: Context): OptionalValue<Intent> {
        return OptionalValue(Intent(appContext, WhatsNewActivity::class.java))
    }
}
