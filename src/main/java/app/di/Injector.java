/*
 * Declares the injection entry points of the dependency graph. Each void method takes one object
 * that already exists, such as an activity, fragment, dialog, view model, view holder, chart or
 * the application, and sets its injected members, following Dagger's member-injection convention.
 * getLoader instead hands back a LoaderFactory.Loader from the graph. Most methods share the name
 * inject, so Java picks the overload from the argument's compile-time type, not its runtime class.
 */
package app.di;

import app.about2.AboutViewModel;
import app.binding.SubscoreComparisonViewModel;
import app.blockedusers.BlockedUsersViewModel;
import app.dashboard5.DashboardPresenter;
import app.minerix.ui.DeltaDetailsFragment;
import app.injection.HsOverviewViewModel;
import app.listeners.ReportDialogFactory;
import app.cydafen.ProgramDetailsViewModel;
import app.programs.ui2.ProgramsViewModel;
import base.TrackerApplication;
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
import loading.LoaderFactory;
import menu.CommandMenuDialog;
import ui.dialog.ConfirmationBottomSheet;
import ui.dialog.MessageBottomSheet;

public interface Injector {

    void inject(CommandMenuDialog dialog);

    void inject(AboutFragment fragment);

    void inject(SurveysActivity activity);

    void inject(ProgramDetailsActivity activity);

    void inject(HsOverviewViewModel hsOverviewViewModel);

    /**
     * This is the only method here that returns a value rather than injecting into an argument.
     */
    LoaderFactory.Loader getLoader();

    void inject(DashboardPresenter dashboardPresenter);

    void inject2(features.about.AboutViewModel aboutViewModel); // different AboutViewModel

    void inject(WheelViewModel wheelViewModel);

    void inject(LorbeLioActivity lorbeLioActivity);

    void inject(SubscoreComparisonActivity subscoreComparisonActivity);

    void inject(LorbeLioViewModel lorbeLioViewModel);

    void inject(DeltaDetailsFragment hsDeltaMetricsFragment);

    void inject(TrackersLastSyncTimeViewModel trackersLastSyncTimeViewModel);

    void inject(HsTimelineChart hsTimelineChart);

    /**
     * Nested factory for building Injector instances. Its create method takes no arguments, so the
     * caller passes nothing in at build time.
     */
    interface InjectorFactory {
        Injector create();
    }

    /**
     * Takes the imported app.cydafen.ProgramDetailsViewModel. The class with the same simple name
     * in app.program.details has a separate overload below, chosen by the argument's declared
     * type.
     */
    void inject(ProgramDetailsViewModel programDetailsViewModel);

    void inject(WolWelcomeActivity wolWelcomeActivity);

    void inject(SurveyViewModel surveyViewModel);

    void inject(WheelViewHolder wheelViewHolder);

    void inject(PartnerContentDetailsActivity partnerContentDetailsActivity);

    /**
     * HsTimelineFragment has no inject overload declared; this inject2 method is its only entry
     * point.
     */
    void inject2(HsTimelineFragment hsTimelineFragment);

    void inject(HsDetailsActivity hsDetailsActivity);

    void inject(AssessmentActivity assessmentActivity);

    /**
     * MessageBottomSheet has only this inject2 entry, while ConfirmationBottomSheet from the same
     * package uses plain inject.
     */
    void inject2(MessageBottomSheet messageBottomSheet);

    void inject(BlockedUsersViewModel dialog);

    void inject(ProgramsViewModel programsViewModel);

    void inject(PartnerContentDetailsViewModel partnerContentDetailsViewModel);

    /**
     * ChallengesViewModel is injected only through inject2, not inject.
     */
    void inject2(ChallengesViewModel challengesViewModel);

    void inject(DefaultDeeplinkingActivity defaultDeeplinkingActivity);

    /**
     * The application object is injected through inject3, the only method with that name.
     */
    void inject3(TrackerApplication trackerApplication);

    void inject(AboutActivity aboutActivity);

    void inject(HsRevelationActivity hsRevelationActivity);

    void inject(SubscoreComparisonViewModel subscoreComparisonViewModel);

    void inject(ConfirmationBottomSheet confirmationBottomSheet);

    void inject(SubscoreComparisonDialogFragment subscoreComparisonDialogFragment);

    /**
     * Receives the imported app.about2.AboutViewModel; the features.about class with the same
     * simple name goes through inject2 instead.
     */
    void inject4(AboutViewModel aboutViewModel);

    void inject(PelroLixDetailsActivity pelroLixDetailsActivity);

    void inject(ReportDialogFactory reportDialogFactory);

    void inject(WhatsNewActivity whatsNewActivity);

    void inject(SessionDetailsViewModel sessionDetailsViewModel);

    void inject(BlockedUsersListActivity blockedUsersListActivity);

    void inject(ProgramsListActivity programsListActivity);

    /**
     * Fully qualified because the simple name ProgramDetailsViewModel already refers to the
     * imported app.cydafen class.
     */
    void inject(app.program.details.ProgramDetailsViewModel programDetailsViewModel);
}
