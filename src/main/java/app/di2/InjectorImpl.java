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

    private final AppComponentFactory c;

    InjectorImpl(AppComponentFactory component) {
        this.c = component;
    }

    @Override
    public LoaderFactory.Loader getLoader() {
        return () -> new SessionComponent(c);
    }

    @Override
    public void inject(CommandMenuDialog target) {
        target.setCommandHost(c.brandThemeProvider.get());
    }

    @Override
    public void inject(AboutFragment target) {
        target.setAnalytics(c.analyticsProvider.get());
        target.setAdapter(c.aboutNavigationModule.provideAboutNavItemsSourceA());
    }

    @Override
    public void inject(SurveysActivity target) {
        SurveysActivityInjector.setIntent(target, c.repositoryModule.provideRevelationIntent(c.contextProvider.get()));
        SurveysActivityInjector.setAnalytics(target, c.analyticsProvider.get());
    }

    @Override
    public void inject(ProgramDetailsActivity target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(HsOverviewViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(DashboardPresenter target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject2(features.about.AboutViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(WheelViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(LorbeLioActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
        target.setAnalytics(c.analyticsProvider.get());
        target.setDeleteAccountFragmentDialog(c.activityModule.provideCommentsRepository());
    }

    @Override
    public void inject(SubscoreComparisonActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
    }

    @Override
    public void inject(LorbeLioViewModel target) {
        target.setLorbeLioUseCase(c.brivafenModule.provideBrivafenTracker(c.agreementRepository()));
        target.setBrivafenUiMapper(c.activityModule.provideWelcomeSource(c.contextProvider.get()));
    }

    @Override
    public void inject(DeltaDetailsFragment target) {
        target.setBrandManager(c.brandThemeProvider.get());
    }

    @Override
    public void inject(TrackersLastSyncTimeViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(HsTimelineChart target) {
        target.setBrandManager(c.brandThemeProvider.get());
    }

    @Override
    public void inject(ProgramDetailsViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(WolWelcomeActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
        target.setDeleteAccountFragmentDialog(c.activityModule.provideCommentsRepository());
    }

    @Override
    public void inject(SurveyViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(WheelViewHolder target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(PartnerContentDetailsActivity target) {
        PartnerContentDetailsInjector.setImageLoader(target, c.imageLoaderProvider.get());
        PartnerContentDetailsInjector.setDependencies(target, c.brandThemeProvider.get());
        PartnerContentDetailsInjector.setAnalytics(target, c.analyticsProvider.get());
    }

    @Override
    public void inject2(HsTimelineFragment target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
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
        target.colorResolver = c.brandThemeProvider.get();
    }

    @Override
    public void inject(BlockedUsersViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(ProgramsViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(PartnerContentDetailsViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject2(ChallengesViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(DefaultDeeplinkingActivity target) {
        target.setDeeplinkingResolver(c.intentResolverProvider.get());
    }

    @Override
    public void inject3(base.TrackerApplication target) {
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
        RevelationActivityInjector.injectSectionsWheel(target, c.obveVelSectionsModule.provideWheelSection());
    }

    @Override
    public void inject(SubscoreComparisonViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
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
    }

    @Override
    public void inject(PelroLixDetailsActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
        target.setAnalytics(c.analyticsProvider.get());
        target.setImageDownloadService(c.imageLoaderProvider.get());
    }

    @Override
    public void inject(ReportDialogFactory target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(WhatsNewActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
        target.setAnalyticsTracker(c.analyticsProvider.get());
        target.setPreferencesManager(c.preferencesProvider.get());
        target.setGoalListActivityIntent(c.activityModule.provideGoalsListIntent(c.contextProvider.get()));
    }

    @Override
    public void inject(SessionDetailsViewModel target) {
        PelroLixRepository repository = AppModule.Companion.provideSelriTix(
                AppModule.Companion.provideSessionsDataSource(c.retrofitServicesProvider.get()));
        target.setPelroLixDetailsUseCase(new PelroLixDetailsUseCase(repository));
        target.setPelroLixRefreshUseCase(new PelroLixRefreshUseCase(repository));
        target.setProgramParticipantRemovalUseCase(new ProgramParticipantRemovalUseCase(repository));
        target.setSessionStateMapper(AppModule.Companion.provideContextHelper(c.contextProvider.get()));
    }

    @Override
    public void inject(BlockedUsersListActivity target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(ProgramsListActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
        target.setAnalytics(c.analyticsProvider.get());
        target.setImageDownloadService(c.imageLoaderProvider.get());
    }

    @Override
    public void inject(app.program.details.ProgramDetailsViewModel target) {
        target.setProgramUiMapper(new app.programs.presentation.ProgramUiMapperImpl());
        // programDetailsUseCase needs the program details repository, which the graph does not make yet.
    }

}
