package app.di2;

import com.google.android.material.snackbar.Snackbar;

import app.core.AppFieldSetter;
import app.core.IntentHolderAccess;
import app.screens2.ActivityInjector;
import com.ralnoto.tracker.legacy.activities.ActivityFieldInjector;
import com.ralnoto.tracker.legacy.activities.BaseActivityInjector;
import com.ralnoto.tracker.legacy.features.registration.RegistrationFragmentFieldSetter;
import loading.LoaderFactory;
import session.SnackbarManager;

/**
 * The session component (Session.getRepository): fills the legacy screens, the application and
 * the sync jobs from the application graph, and registers the relaunch-intent holder, which gets
 * the welcome screen.
 */
final class SessionComponent implements LoaderFactory {

    private final AppComponentFactory c;

    SessionComponent(AppComponentFactory component) {
        this.c = component;
    }

    private void injectLegacyBase(com.ralnoto.tracker.legacy.activities.BaseActivity target) {
        BaseActivityInjector.injectCoachChatSupport(target, c.pointsNavigator());
        BaseActivityInjector.injectBottomNav(target, c.navigationModule.provideNavigation(c.brandThemeProvider.get(),
                c.preferencesProvider.get(), c.activityModule.getMeSectionsActivityClass(),
                c.activityModule.getPointsActivityClass()));
        BaseActivityInjector.injectStartIntent(target, c.meSectionsIntent());
        BaseActivityInjector.injectHelper(target, c.navigationModule.provideBrandImages(c.brandThemeProvider.get(),
                c.imageLoaderProvider.get()));
        // supportMailIntent has no provider in the modules yet.
    }

    @Override
    public void inject(app.core.TrackerApplication target) {
        AppFieldSetter.setAnalytics(target, c.analyticsProvider.get());
        AppFieldSetter.setIntentResolver(target, c.intentResolverProvider.get());
        AppFieldSetter.setSettings(target, c.preferencesProvider.get());
        AppFieldSetter.setLaunchIntent(target, c.meSectionsIntent());
        AppFieldSetter.setAuthSession(target, c.authSessionProvider.get());
    }

    @Override
    public void inject(app.screens2.BaseActivity target) {
        ActivityInjector.setResultHandler(target, c.pointsNavigator());
        ActivityInjector.setPresenter(target, c.termsOfUseDialogHost());
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.activities.BaseActivity target) {
        injectLegacyBase(target);
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.activities.StartActivity target) {
        // StartActivity's base (BaseAccountAuthActivity) is an app.screens2.BaseActivity.
        inject((app.screens2.BaseActivity) target);
        ActivityFieldInjector.setIntent(target, c.welcomeIntent());
        ActivityFieldInjector.setLifecycleHelper(target, c.activityModule.provideComplaintSource());
        ActivityFieldInjector.setNavigator(target, c.intentResolverProvider.get());
        ActivityFieldInjector.setExtraIntent(target, c.meSectionsIntent());
        ActivityFieldInjector.setProfileCheck(target, c.postAgreementsUseCase());
        ActivityFieldInjector.setUserSettings(target, c.brivafenUseCase());
        ActivityFieldInjector.setScreenRouter(target, c.termsOfUseDialogHost());
        // earningModelCheck (support.EarningModelsUseCase) has no provider in the modules yet.
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.features.registration.NewRegistrationActivity target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.features.registration.RegistrationFragment2 target) {
        RegistrationFragmentFieldSetter.setPasswordValidator(target, c.coreModule.provideNoopService());
        RegistrationFragmentFieldSetter.setRepository(target, c.coreModule.providePoliciesUseCase(
                c.coreModule.providePoliciesRepository(
                        c.coreModule.providePoliciesDataSource(c.retrofitServicesProvider.get()))));
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengesDetailsFragment target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeLeaderboardFragment target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeTeamsFragment target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.fragments.SocialOverviewFragment target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.fragments.FriendsListFragment target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(app.connections.HuaweiConnectFragment target) {
        // healthClient (package-private) is set once a setter for it exists in app.connections.
    }

    @Override
    public void inject(profile.PrivacySettingsFragment target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(app.network3.ApiClient target) {
        app.network3.ApiClientInjector.injectInterceptors(target, c.authNetworkProvider.get());
    }

    @Override
    public void injectHealthConnectFragment(app.connections.HealthConnectFragment target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectServicesListFragment(app.connections.ServicesListFragment target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void register(app.core.IntentHolder target) {
        IntentHolderAccess.setIntent(target, c.welcomeIntent());
    }

    @Override
    public void inject(app.sync.EarningModelCheck target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(app.sync.TermsSync target) {
        target.setBrivafenUseCase(c.brivafenUseCase());
    }

    @Override
    public void inject(app.sync.HealthConnectSync target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.features.comments.CommentsFragment target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public SnackbarManager getSnackbarManager() {
        return snackbarManager;
    }

    /**
     * Shows a Material snackbar in the parent; the action, when given, hands the clicked view on.
     */
    private final SnackbarManager snackbarManager = (owner, parent, text, duration, icon, actionText, onAction) -> {
        Snackbar snackbar = Snackbar.make(parent, text, duration);
        if (actionText != null && onAction != null) {
            snackbar.setAction(actionText, view -> {
                try {
                    onAction.accept(view);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        }
        snackbar.show();
    };


    @Override
    public void inject(com.ralnoto.tracker.legacy.utils.SupportReportBuilder target) {
        com.ralnoto.tracker.legacy.utils.EmailBuilderAccessors.setEmailRenderer(target, SettingsStoreFactory.provideSettingsStore(c.activityModule));
        com.ralnoto.tracker.legacy.utils.EmailBuilderAccessors.setEmailListener(target, MapperFactory.provideMapper(c.activityModule));
    }

    @Override
    public void inject(ui.dialogs.ConsentDialog target) {
        // The graph's only dialog binding, as for the lorbelio screen.
        ui.dialogs.StatusSetter._setStatus(target, c.activityModule.provideCommentsRepository());
    }

    @Override
    public void inject(profile.ProfileFragment3 target) {
        // The fourth tab is the about/support page the core module makes.
        profile.ProfileFragmentInjector.injectTabFragment(target, c.coreModule.provideDefaultProvider());
    }

    @Override
    public void inject(profile.ProfileFragment2 target) {
        profile.FieldInjector.injectRepository(target, c.termsOfUseDialogHost());
        profile.FieldInjector.injectService(target, c.brivafenUseCase());
        profile.FieldInjector.injectState(target, c.activityModule.provideCommentsRepository());
        // After the terms are accepted and after a map service change the app starts over at its
        // launch screen, as the application's own launch intent does.
        profile.FieldInjector.injectReturnIntent(target, c.meSectionsIntent());
        profile.FieldInjector.injectIntent(target, c.meSectionsIntent());
    }

    @Override
    public void inject(ui.dialogs.BrivafenDialogFragment target) {
        ui.dialogs.DependencyBinder.setDataSource(target, c.activityModule.provideCommentsRepository());
        ui.dialogs.DependencyBinder.setFormatter(target, c.postAgreementsUseCase());
        ui.dialogs.DependencyBinder.setValidator(target, c.brivafenUseCase());
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardFragment target) {
        // The point shop's "me page" button starts the main screen as the root of a new task.
        com.ralnoto.tracker.legacy.features.rewards.points.RewardFragmentIntents.setFragmentIntent(target, c.meSectionsIntent());
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.activities.SchemeResolverActivity target) {
        // A "<scheme>://me" link relaunches the main screen in a fresh task.
        com.ralnoto.tracker.legacy.activities.SchemeResolverActivityInjector.injectPendingIntent(target, c.meSectionsIntent());
    }
}
