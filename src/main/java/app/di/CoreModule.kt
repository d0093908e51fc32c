/*
 * Builds app-wide objects from Context, Retrofit services, AppPreferences and each other's
 * results. Several providers form chains in which one provider's return type is another's
 * parameter: RequestSource feeds ValidationRulesRepository, which feeds PasswordRulesRepository;
 * PendingActionRepository feeds PendingActionSource; UriStringRepository feeds Fetcher; and
 * AvatarHrefRepository plus AppPreferences feed AvatarUpdater. One UserBlockRepository feeds three
 * use cases. No provider caches what it builds, so sharing one instance among consumers depends on
 * the caller, and the earlier link of each chain must be built first.
 */
package app.di

import android.content.Context
import android.content.Intent
import app.assessment.AssessmentIntentRepository
import app.assessment.Fetcher
import app.complaint.ComplaintRepositoryImpl
import app.core.DialogFactory
import app.core.IntentResolver
import app.deeplink.DeeplinkPendingActionSource
import app.deeplink.PendingActionRepository
import app.image.PasswordValidationRepository
import app.image.RequestSource
import app.imageloading.ImageLoader
import app.listeners.ReportDialogFactory
import app.avatar.AvatarUpdater
import app.pending.PendingActionSource
import app.snackbar.CustomSnackbarMaker
import app.support.PasswordRulesPresenter
import app.support.PasswordRulesRepository
import app.support.SnackbarPresenter
import app.tags2.CatalogRepository
import app.tags2.CommentRepository
import app.tags2.HealthRepositoryImpl
import app.tags2.AssetRepository
import app.tags2.TagRepository
import app.trackers.ConnectedServicesRepository
import app.trackers.collection.TrackersRepository
import app.user.actions.BlockUserUseCase
import app.user.actions.GetBlockedUsersUseCase
import app.user.actions.UnblockUserUseCase
import app.user.block.ComplaintSubmitter
import app.user.block.UserBlockRepository
import avatar.AvatarHrefRepository
import brand.BrandTheme
import catalog.uris.CatalogUriRepository
import catalog.uris.UriStringRepository
import com.ralnoto.tracker.legacy.utils.AppPreferences
import datasource.CommentsRepository
import datasource.TagDataSource
import datasource.UserDataSource
import endpoints.EndpointPathProvider
import features.about.AboutFragment
import app.healthconnect.HealthConnectStatus
import app.gateway.BluetoothStatus
import image.PicassoImageLoader
import paths.PathProvider
import network.remote.NetworkRepository
import policies.NoopPasswordRulesPresenter
import policies.PasswordRulesRepositoryImpl
import validation.ValidationRulesRepository
import policies.remote.RequestSourceImpl
import profile.BaseProfileFragment
import settings.SettingsNavigator
import settings.navigation.SettingsNavigatorImpl
import healthsync.ConnectionStatus2
import termsofuse.TermsOfUseDialogPresenter
import ui.termsofuse.TermsOfUseDialogFragment
import ui.termsofuse.TermsOfUseDialogHost

class CoreModule {

    fun provideNoopService(): PasswordRulesPresenter {
        return NoopPasswordRulesPresenter()
    }

    fun provideTermsOfUseDialogPresenter(
        termsOfUseDialog: TermsOfUseDialogFragment,
    ): TermsOfUseDialogHost {
        // The presenter receives the fragment the caller already holds; this provider creates no
        // fragment itself.
        return TermsOfUseDialogPresenter(termsOfUseDialog)
    }

    /**
     * Each call constructs a fresh AboutFragment, returned under the BaseProfileFragment type.
     */
    fun provideDefaultProvider(): BaseProfileFragment {
        return AboutFragment()
    }

    /**
     * Takes the concrete HealthRepositoryImpl and AssetRepository classes, and its
     * AvatarHrefRepository result is one of the two inputs of provideAvatarUseCase.
     */
    fun provideUserProfileRepository(
        userDataSource: HealthRepositoryImpl,
        mediumDataSource: AssetRepository,
    ): AvatarHrefRepository {
        return AvatarHrefRepository(
            userDataSource,
            mediumDataSource,
        )
    }

    /**
     * Its UserBlockRepository result is the only argument of provideBlockUserUseCase,
     * provideBlockUserFeed and provideBlockUserListUseCase, so it must be built before any of
     * those.
     */
    fun provideComplaintRepository(
        complaintDataSource: ComplaintRepositoryImpl,
        userDataSource: HealthRepositoryImpl,
    ): UserBlockRepository {
        return UserBlockRepository(
            complaintDataSource,
            userDataSource,
        )
    }

    fun provideBlockUserUseCase(
        blockUserRepository: UserBlockRepository,
    ): BlockUserUseCase {
        return BlockUserUseCase(
            blockUserRepository,
        )
    }

    fun provideBrandManager(
        sharedPreferencesManager: AppPreferences,
        appContext: Context,
    ): BrandTheme {
        // The AppPreferences argument has the type provideSharedPreferences returns, so that
        // provider runs first; preferences go in before the Context.
        return BrandTheme(
            sharedPreferencesManager,
            appContext,
        )
    }

    fun provideUserDataSource(
        retrofitServices: RetrofitServiceProvider,
    ): CommentsRepository {
        // Returns the app.tags2 CommentRepository under the datasource CommentsRepository type;
        // the two names differ by one letter.
        return CommentRepository(retrofitServices)
    }

    fun provideComplaintDataSource(
        complaintDataSource: ComplaintRepositoryImpl,
    ): ComplaintSubmitter {
        // ComplaintSubmitter takes the same concrete ComplaintRepositoryImpl type that
        // provideComplaintRepository receives.
        return ComplaintSubmitter(
            complaintDataSource,
        )
    }

    fun provideDeeplinkHandler(
        context: Context,
        uriRepository: UriStringRepository,
        deeplinkingResolver: IntentResolver,
    ): Fetcher {
        // Arguments go in the order Context, URI repository, resolver; the UriStringRepository has
        // the type provideCatalogUriRepository returns.
        return AssessmentIntentRepository(
            context,
            uriRepository,
            deeplinkingResolver,
        )
    }

    fun provideActionRepository(
        pendingActionRepository: PendingActionRepository,
    ): PendingActionSource {
        // Needs the PendingActionRepository that provideActionsRepository returns, so that
        // provider is built first.
        return PendingActionSource(
            pendingActionRepository,
        )
    }

    fun providePoliciesDataSource(
        retrofitServices: RetrofitServiceProvider,
    ): RequestSource {
        return RequestSourceImpl(retrofitServices)
    }

    fun providePoliciesRepository(
        policiesDataSource: RequestSource,
    ): ValidationRulesRepository {
        // Middle link of the chain: it takes the RequestSource from providePoliciesDataSource, and
        // its ValidationRulesRepository result is what providePoliciesUseCase takes.
        return PasswordValidationRepository(
            policiesDataSource,
        )
    }

    fun providePoliciesUseCase(
        policiesRepository: ValidationRulesRepository,
    ): PasswordRulesRepository {
        return PasswordRulesRepositoryImpl(
            policiesRepository,
        )
    }

    fun provideImageDownloadService(): ImageLoader {
        // PicassoImageLoader is built with no arguments; this ImageLoader type is the
        // imageDownloadService parameter of providers in AppModule and NavigationModule.
        return PicassoImageLoader()
    }

    fun provideLinkBuilder(): PathProvider {
        // Returned as PathProvider, the linkBuilder type that the challenge and goal providers in
        // FeaturesModule take.
        return EndpointPathProvider()
    }

    fun provideBlockUserFeed(
        blockUserRepository: UserBlockRepository,
    ): GetBlockedUsersUseCase {
        return GetBlockedUsersUseCase(
            blockUserRepository,
        )
    }

    fun provideActionsRepository(
        deeplinkingResolver: IntentResolver,
    ): PendingActionRepository {
        // provideDeeplinkHandler takes the same IntentResolver type, so the caller can pass one
        // resolver instance to both.
        return DeeplinkPendingActionSource(
            deeplinkingResolver,
        )
    }

    fun provideAppUriHandler(
        appContext: Context,
    ): DialogFactory {
        return ReportDialogFactory(
            appContext,
        )
    }

    fun provideSharedPreferences(
        appContext: Context,
    ): AppPreferences {
        // Built straight from the Context. The result feeds provideBrandManager and
        // provideAvatarUseCase here, and providers in the other modules that take AppPreferences.
        return AppPreferences(
            appContext,
        )
    }

    fun provideSnackbarPresenter(): SnackbarPresenter {
        return CustomSnackbarMaker()
    }

    fun provideSettingsNavigator(
        settingsActivityIntent: Intent,
    ): SettingsNavigator {
        // SettingsNavigatorImpl receives the caller's Intent as is; this provider builds none.
        return SettingsNavigatorImpl(settingsActivityIntent)
    }

    fun provideUserUriDataSource(
        retrofitServices: RetrofitServiceProvider,
    ): TagDataSource {
        return TagRepository(retrofitServices)
    }

    fun provideTrackersProvider(
        appContext: Context,
        trackersDataSource: NetworkRepository,
        shealthConnector: ConnectionStatus2,
        huaweiHealthConnector: BluetoothStatus,
        healthConnectConnector: HealthConnectStatus,
    ): TrackersRepository {
        // The NetworkRepository is not passed as is: asTrackersRemoteDataSource() is called on it
        // first, and its result goes second, after the Context. The three connection-status
        // objects follow in declaration order.
        return ConnectedServicesRepository(
            appContext,
            trackersDataSource.asTrackersRemoteDataSource(),
            shealthConnector,
            huaweiHealthConnector,
            healthConnectConnector,
        )
    }

    fun provideBlockUserListUseCase(
        blockUserRepository: UserBlockRepository,
    ): UnblockUserUseCase {
        return UnblockUserUseCase(
            blockUserRepository,
        )
    }

    fun provideAvatarUseCase(
        sharedPreferencesManager: AppPreferences,
        avatarRepository: AvatarHrefRepository,
    ): AvatarUpdater {
        // Takes AppPreferences and the AvatarHrefRepository from provideUserProfileRepository, so
        // both of those providers run first.
        return AvatarUpdater(
            sharedPreferencesManager,
            avatarRepository,
        )
    }

    fun provideCatalogUriRepository(
        catalogDataSource: CatalogRepository,
    ): UriStringRepository {
        // Wraps the concrete app.tags2 CatalogRepository; the resulting UriStringRepository is
        // what provideDeeplinkHandler takes.
        return CatalogUriRepository(
            catalogDataSource,
        )
    }

    fun provideUserSource(retrofitServices: RetrofitServiceProvider): UserDataSource {
        // HealthRepositoryImpl is built from Retrofit services and returned under the
        // UserDataSource type.
        return HealthRepositoryImpl(retrofitServices)
    }
}
