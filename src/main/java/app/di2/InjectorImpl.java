/*
 * Fills the injected members of screens, view models, dialogs and the application object from one
 * AppComponentFactory. Activities and dialogs mostly get the graph's brand theme, analytics, image
 * loader and preferences from its scoped providers. View models get use cases wrapped around
 * repositories built anew in each inject call, either through the graph's request methods or its
 * modules directly. Where several use cases must see the same data, one repository is made in that
 * call and handed to all of them. A repository built in one inject call is not reused by another.
 */
package app.di2;

import app.about2.AboutViewModel;
import app.binding.SubscoreComparisonViewModel;
import app.blockedusers.BlockedUsersViewModel;
import app.dashboard5.DashboardPresenter;
import app.minerix.ui.DeltaDetailsFragment;
import app.injection.HsOverviewViewModel;
import app.listeners.ReportDialogFactory;
import app.cydafen.ProgramDetailsViewModel;
import app.programs.ui2.ProgramsViewModel;
import app.session.SessionDetailsViewModel;
import app.survey.SurveyViewModel;
import app.synctime.TrackersLastSyncTimeViewModel;
import app.lorbelio.LorbeLioViewModel;
import app.timeline2.HsTimelineFragment;
import app.ui.injection.WheelViewModel;
import challenges.ChallengesViewModel;
import com.ralnoto.tracker.shared.common.charts.mpChart.lineChart.HsTimelineChart;
import com.ralnoto.tracker.shared.deeplinking.DefaultDeeplinkingActivity;
import com.ralnoto.tracker.shared.features.about.aboutScreen.AboutActivity;
import com.ralnoto.tracker.shared.features.assessment.AssessmentActivity;
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity;
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity;
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivity;
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity;
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivity;
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.PelroLixDetailsActivity;
import com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivity;
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonActivity;
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonDialogFragment;
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelViewHolder;
import com.ralnoto.tracker.shared.features.brivafen.ui.LorbeLioActivity;
import com.ralnoto.tracker.shared.features.surveys.SurveysActivity;
import com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity;
import com.ralnoto.tracker.shared.features.whatsNew.ui.WhatsNewActivity;
import features.about.AboutFragment;
import menu.CommandMenuDialog;
import ui.dialog.ConfirmationBottomSheet;
import ui.dialog.MessageBottomSheet;
import app.about2.AboutActivityInjector;
import app.about2.ImageFragmentInjector;
import app.cydafen.PartnerContentDetailsInjector;
import app.di.Injector;
import app.di.PartnerContentDetailsViewModel;
import app.fenberia.SurveysActivityInjector;
import app.injection.HsDetailsInjector;
import app.ui.injection.RevelationActivityInjector;
import loading.LoaderFactory;
import app.di.AppModule;
import app.pelrolix.PelroLixDetailsUseCase;
import app.pelrolix.PelroLixRefreshUseCase;
import app.pelrolix.PelroLixRepository;
import app.pelrolix.ProgramParticipantRemovalUseCase;

/**
 * The injector of the application graph: each method fills the injected fields of its target from
 * the graph's shared objects and modules.
 */
final class InjectorImpl implements Injector {

    /**
     * This is the graph the inject methods read their objects from.
     */
    private final AppComponentFactory c;

    InjectorImpl(AppComponentFactory component) {
        this.c = component;
    }

    @Override
    public LoaderFactory.Loader getLoader() {
        // Each loader call makes a new SessionComponent over the same graph.
        return () -> new SessionComponent(c);
    }

    @Override
    public void inject(CommandMenuDialog target) {
        // The command host is the object the graph hands out as its brand theme.
        target.setCommandHost(c.brandThemeProvider.get());
    }

    @Override
    public void inject(AboutFragment target) {
        target.setAnalytics(c.analyticsProvider.get());
        target.setAdapter(c.aboutNavigationModule.provideAboutNavItemsSourceA());
    }

    @Override
    public void inject(SurveysActivity target) {
        // SurveysActivity is filled through SurveysActivityInjector's static methods with an
        // intent the repository module builds from the graph's context, plus analytics.
        SurveysActivityInjector.setIntent(target, c.repositoryModule.provideRevelationIntent(c.contextProvider.get()));
        SurveysActivityInjector.setAnalytics(target, c.analyticsProvider.get());
    }

    @Override
    public void inject(ProgramDetailsActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
        target.setAnalytics(c.analyticsProvider.get());
        target.setImageDownloadService(c.imageLoaderProvider.get());
        // Both adapters get the same brand theme and image loader through AppModule's companion,
        // but from two different provide methods.
        target.setAdapter(AppModule.Companion.provideBrandImageRepository(
                c.brandThemeProvider.get(), c.imageLoaderProvider.get()));
        target.setArticleAdapter(AppModule.Companion.provideAssetRepository(
                c.brandThemeProvider.get(), c.imageLoaderProvider.get()));
        // viewModel comes from the activity's ViewModelProvider in onCreate.
    }

    @Override
    public void inject(HsOverviewViewModel target) {
        // healthRepository and healthScoreRequests are request methods, so the greeting, timeline
        // and summary use cases each get their own health repository. The timeline and summary
        // also get their own request factories, and comparisonSectionRepository builds one more
        // health repository.
        target.setGetHsDetailsGreetingUseCase(new app.healthscore.details.HsDetailsGreetingProvider(
                c.featuresModule.provideHealthScoreWidget(c.healthScorePrefsProvider.get(), c.healthRepository())));
        target.setGetHsTimeLineUseCase(c.repositoryModule.provideTimelineSection(
                c.repositoryModule.provideTimelineSourceRepository(c.healthRepository(), c.healthScoreRequests())));
        target.setGetHsComparisonUseCase(new app.comparison.ui.ComparisonSectionUseCase(c.comparisonSectionRepository()));
        target.setGetMineRixUseCase(new summary.HsSummaryUseCase(
                c.repositoryModule.provideSummarySectionRepository(c.healthRepository(), c.healthScoreRequests())));
    }

    @Override
    public void inject(DashboardPresenter target) {
        // One repository for all five use cases, so they work on the same dashboard items.
        app.metric.value.DashboardRepository repository = c.featuresModule.provideSummariesRepository(
                c.preferencesProvider.get(),
                c.featuresModule.provideHealthSummaryDataSource(c.retrofitServicesProvider.get()));
        // This is built with the same module calls as the graph's dashboardRepository method. The
        // local variable is what lets the five setters receive one instance.
        target.setUpdateDashboardUseCase(new app.dashboard3.DashboardRefresher(repository));
        target.setDeleteDashboardItemUseCase(new app.dashboard3.DashboardItemHider(repository));
        target.setAddDashboardItemUseCase(new app.dashboard3.DashboardItemIndexSetter(repository));
        target.setOrderDashboardItemUseCase(new app.dashboard3.DashboardItemOrder(repository));
        target.setGetAvailableDashboardItemsUseCase(new app.dashboard3.DashboardCancelableSource(repository));
    }

    @Override
    public void inject2(features.about.AboutViewModel target) {
        // One uri repository serves both the support link command and the support email use case.
        catalog.uris.UriStringRepository uris = c.uriStringRepository();
        target.setBuildSupportLinkCommand(c.repositoryModule.provideDeepLinkRepository(uris));
        target.setBuildSupportEmailDataUseCase(c.repositoryModule.provideDeepLinkSource(uris));
        target.setAnalytics(c.analyticsProvider.get());
        // The dynamic nav items read from a brivafen data source built here, separate from any
        // agreement repository's data source.
        target.setBuildAboutNavItemsUseCase(c.aboutNavigationModule.provideAboutNavItemsUseCase(
                c.aboutNavigationModule.provideStaticAboutNavItemsRepository(),
                c.aboutNavigationModule.provideDynamicAboutNavItemsRepository(
                        c.brivafenModule.provideBrivafenDataSource(c.retrofitServicesProvider.get()))));
    }

    @Override
    public void inject(WheelViewModel target) {
        target.setGetHsComparisonUseCase(new app.comparison.ui.ComparisonSectionUseCase(c.comparisonSectionRepository()));
        // The wheel section gets the graph's intent resolver through the deeplink handler, plus
        // its own WheelFoldedPreferenceStore. WheelViewHolder below makes another store, and both
        // stores are built over the object preferencesProvider returns.
        target.setBuildWheelSectionUseCase(new app.model.WheelSectionUseCase(
                c.featuresModule.provideHealthscoreWheel(c.healthScorePrefsProvider.get(),
                        c.featuresModule.provideHealthScoreUpdater(
                                c.preferencesProvider.get(), c.healthRepository(), c.healthScoreRequests()),
                        new app.healthscore.wheel.WheelFoldedPreferenceStore(c.preferencesProvider.get())),
                c.coreModule.provideDeeplinkHandler(
                        c.contextProvider.get(), c.uriStringRepository(), c.intentResolverProvider.get())));
    }

    @Override
    public void inject(LorbeLioActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
        target.setAnalytics(c.analyticsProvider.get());
        // setDeleteAccountFragmentDialog receives the result of provideCommentsRepository, and
        // WolWelcomeActivity below gets the same call.
        target.setDeleteAccountFragmentDialog(c.activityModule.provideCommentsRepository());
    }

    @Override
    public void inject(SubscoreComparisonActivity target) {
        // The comparison activity, the delta details fragment and the timeline chart get only the
        // brand theme.
        target.setBrandManager(c.brandThemeProvider.get());
    }

    @Override
    public void inject(LorbeLioViewModel target) {
        // The agreement repository is new on each injection, built by the graph's
        // agreementRepository request method.
        target.setLorbeLioUseCase(c.brivafenModule.provideBrivafenTracker(c.agreementRepository()));
        target.setBrivafenUiMapper(c.activityModule.provideWelcomeSource(c.contextProvider.get()));
    }

    @Override
    public void inject(DeltaDetailsFragment target) {
        target.setBrandManager(c.brandThemeProvider.get());
    }

    @Override
    public void inject(TrackersLastSyncTimeViewModel target) {
        // This is the same construction GoalsComponentImpl uses for its last-sync use case: a new
        // trackers repository on each injection.
        target.setTrackersLastSyncTimeUseCase(new app.trackers.collection.TrackerSummarySingle(c.trackersRepository()));
    }

    @Override
    public void inject(HsTimelineChart target) {
        target.setBrandManager(c.brandThemeProvider.get());
    }

    @Override
    public void inject(ProgramDetailsViewModel target) {
        // The programs repository combines a new programs data source with a uris data source,
        // both over the scoped Retrofit services.
        target.setProgramDetailsUseCase(new app.partner.content.ProgramDetailsUseCase(
                AppModule.Companion.provideProgramsRepository(c.programsDataSource(),
                        c.featuresModule.provideUrisDataSource(c.retrofitServicesProvider.get()))));
    }

    @Override
    public void inject(WolWelcomeActivity target) {
        // Unlike LorbeLioActivity, WolWelcomeActivity gets no analytics.
        target.setBrandManager(c.brandThemeProvider.get());
        target.setDeleteAccountFragmentDialog(c.activityModule.provideCommentsRepository());
    }

    @Override
    public void inject(SurveyViewModel target) {
        // It has no injected fields.
    }

    @Override
    public void inject(WheelViewHolder target) {
        // Each view holder injection makes a new fold store and use case.
        target.setUpdateWheelFoldStateUseCase(new app.model.WheelFoldUseCase(
                new app.healthscore.wheel.WheelFoldedPreferenceStore(c.preferencesProvider.get())));
    }

    @Override
    public void inject(PartnerContentDetailsActivity target) {
        // PartnerContentDetailsActivity, like SurveysActivity, HsDetailsActivity, AboutActivity
        // and HsRevelationActivity, is filled through static helper methods instead of its own
        // setters.
        PartnerContentDetailsInjector.setImageLoader(target, c.imageLoaderProvider.get());
        PartnerContentDetailsInjector.setDependencies(target, c.brandThemeProvider.get());
        PartnerContentDetailsInjector.setAnalytics(target, c.analyticsProvider.get());
    }

    @Override
    public void inject2(HsTimelineFragment target) {
        target.setViewModelFactory(c.brandThemeProvider.get());
    }

    @Override
    public void inject(HsDetailsActivity target) {
        HsDetailsInjector.setViewModel(target, c.brandThemeProvider.get());
        HsDetailsInjector.setAnalytics(target, c.analyticsProvider.get());
    }

    @Override
    public void inject(AssessmentActivity target) {
        target.setAnalytics(c.analyticsProvider.get());
        target.setBrandManager(c.brandThemeProvider.get());
    }

    @Override
    public void inject2(MessageBottomSheet target) {
        // This is a direct field write, so colorResolver must be public, since MessageBottomSheet
        // lives in another package. ConfirmationBottomSheet below is filled the same way.
        target.colorResolver = c.brandThemeProvider.get();
    }

    @Override
    public void inject(BlockedUsersViewModel target) {
        // One user block repository backs the block, unblock and list use cases, so all three act
        // on the same instance.
        app.user.block.UserBlockRepository repository = c.userBlockRepository();
        target.setBlockUserUseCase(c.coreModule.provideBlockUserUseCase(repository));
        target.setUnblockUserUseCase(c.coreModule.provideBlockUserListUseCase(repository));
        target.setListBlockedUsersUseCase(c.coreModule.provideBlockUserFeed(repository));
    }

    @Override
    public void inject(ProgramsViewModel target) {
        // One repository for the three use cases: it keeps the next-page links of both lists.
        app.programs3.ProgramRepository repository = new programs.data.ProgramsRepository(c.programsDataSource());
        target.setGetProgramsListsUseCase(new app.programs3.UpcomingAndPastProgramsUseCase(repository));
        target.setGetMorePastProgramsUseCase(new app.programs3.ProgramsListFetcher(repository));
        target.setGetMoreUpcomingProgramsUseCase(new app.programs3.ProgramsListLoader(repository));
        // provideNotificationsHelper is given the graph's context, and its result is set as the
        // programs UI mapper.
        target.setProgramsUiMapper(AppModule.Companion.provideNotificationsHelper(c.contextProvider.get()));
    }

    @Override
    public void inject(PartnerContentDetailsViewModel target) {
        // It has no injected fields.
    }

    @Override
    public void inject2(ChallengesViewModel target) {
        // It has no injected fields.
    }

    @Override
    public void inject(DefaultDeeplinkingActivity target) {
        // The resolver comes from the scoped provider whose lambda builds the me-sections intent
        // and user data sources.
        target.setDeeplinkingResolver(c.intentResolverProvider.get());
    }

    @Override
    public void inject3(base.TrackerApplication target) {
        // The application object gets the preferences and the object from provideAuthCredentials.
        target.setSharedPrefsManager(c.preferencesProvider.get());
        target.setOkHttpComponentsProvider(c.authNetworkProvider.get());
    }

    @Override
    public void inject(AboutActivity target) {
        AboutActivityInjector.setDependencies(target, c.brandThemeProvider.get());
        AboutActivityInjector.setAnalytics(target, c.analyticsProvider.get());
    }

    @Override
    public void inject(HsRevelationActivity target) {
        RevelationActivityInjector.injectAnalytics(target, c.analyticsProvider.get());
        RevelationActivityInjector.injectNavigator(target, c.brandThemeProvider.get());
        // The wheel section comes straight from the sections module, not from the graph's health
        // score providers.
        RevelationActivityInjector.injectSectionsWheel(target, c.obveVelSectionsModule.provideWheelSection());
    }

    @Override
    public void inject(SubscoreComparisonViewModel target) {
        // ComparisonSectionByCategoryUseCase wraps a new comparison section repository, which the
        // graph builds from the health score preferences repository and a new health repository.
        target.setSubscoreComparisonUseCase(
                new app.comparison.ui.ComparisonSectionByCategoryUseCase(c.comparisonSectionRepository()));
    }

    @Override
    public void inject(ConfirmationBottomSheet target) {
        target.colorResolver = c.brandThemeProvider.get();
    }

    @Override
    public void inject(SubscoreComparisonDialogFragment target) {
        target.setAnalytics(c.analyticsProvider.get());
    }

    @Override
    public void inject4(AboutViewModel target) {
        ImageFragmentInjector.setDependencies(target, c.brandThemeProvider.get());
        ImageFragmentInjector.setImageLoader(target, c.imageLoaderProvider.get());
        // One uri repository feeds both the about repository and the deep link source set as
        // callbacks.
        catalog.uris.UriStringRepository uris = c.uriStringRepository();
        ImageFragmentInjector.setSettings(target, new about.AboutRepository(uris));
        ImageFragmentInjector.setCallbacks(target, c.repositoryModule.provideDeepLinkSource(uris));
    }

    @Override
    public void inject(PelroLixDetailsActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
        target.setAnalytics(c.analyticsProvider.get());
        target.setImageDownloadService(c.imageLoaderProvider.get());
    }

    @Override
    public void inject(ReportDialogFactory target) {
        // The complaint data source gets its own ComplaintRepositoryImpl, and userBlockRepository
        // builds a second one inside, so the two repositories set here share no complaint
        // repository instance.
        target.setComplaintRepository(c.coreModule.provideComplaintDataSource(
                new app.complaint.ComplaintRepositoryImpl(c.retrofitServicesProvider.get())));
        target.setBlockUserRepository(c.userBlockRepository());
    }

    @Override
    public void inject(WhatsNewActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
        target.setAnalyticsTracker(c.analyticsProvider.get());
        target.setPreferencesManager(c.preferencesProvider.get());
        // The goals list intent is built from the graph's context on each injection.
        target.setGoalListActivityIntent(c.activityModule.provideGoalsListIntent(c.contextProvider.get()));
    }

    @Override
    public void inject(SessionDetailsViewModel target) {
        // One sessions repository serves the details, refresh and participant removal use cases,
        // so they work on the same instance.
        PelroLixRepository repository = AppModule.Companion.provideSelriTix(
                AppModule.Companion.provideSessionsDataSource(c.retrofitServicesProvider.get()));
        target.setPelroLixDetailsUseCase(new PelroLixDetailsUseCase(repository));
        target.setPelroLixRefreshUseCase(new PelroLixRefreshUseCase(repository));
        target.setProgramParticipantRemovalUseCase(new ProgramParticipantRemovalUseCase(repository));
        target.setSessionStateMapper(AppModule.Companion.provideContextHelper(c.contextProvider.get()));
    }

    @Override
    public void inject(BlockedUsersListActivity target) {
        // BlockedUsersListActivity, ProgramsListActivity and PelroLixDetailsActivity all get the
        // same three objects: brand theme, analytics and image loader.
        target.setBrandManager(c.brandThemeProvider.get());
        target.setAnalytics(c.analyticsProvider.get());
        target.setImageDownloadService(c.imageLoaderProvider.get());
    }

    @Override
    public void inject(ProgramsListActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
        target.setAnalytics(c.analyticsProvider.get());
        target.setImageDownloadService(c.imageLoaderProvider.get());
    }

    @Override
    public void inject(app.program.details.ProgramDetailsViewModel target) {
        // This ProgramDetailsViewModel is a different class in another package from the one
        // injected earlier. It gets a new mapper and a repository over a new programs data source.
        target.setProgramUiMapper(new app.programs.presentation.ProgramUiMapperImpl());
        target.setProgramDetailsUseCase(new app.program.ProgramDetailsUseCase(
                new app.di3.ProgramDetailRepository(c.programsDataSource())));
    }

}
