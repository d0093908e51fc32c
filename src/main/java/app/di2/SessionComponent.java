/*
 * Fills legacy and newer screens, fragments, dialogs, the application object and sync jobs from
 * the application graph c, and hands out one snackbar manager. Most inject methods pass values
 * from c's providers or modules to static setter helpers; a few build collaborators with new on
 * each call, such as the billing client, the health-connect link and the earning-model use case.
 * Legacy activities share injectLegacyBase, while every app.screens2.BaseActivity goes through its
 * own overload, which adds the sign-in pieces when the target is a BaseAccountAuthActivity.
 * Several overloads cast their target to that base type so the same path runs first.
 */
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

    /**
     * The application graph that supplies every dependency set here.
     */
    private final AppComponentFactory c;

    SessionComponent(AppComponentFactory component) {
        this.c = component;
    }

    /**
     * Shared setup for legacy BaseActivity targets, used by the plain legacy overload and by the
     * social challenge details screen.
     */
    private void injectLegacyBase(com.ralnoto.tracker.legacy.activities.BaseActivity target) {
        BaseActivityInjector.injectCoachChatSupport(target, c.pointsNavigator());
        BaseActivityInjector.injectBottomNav(target, c.navigationModule.provideNavigation(c.brandThemeProvider.get(),
                c.preferencesProvider.get(), c.activityModule.getMeSectionsActivityClass(),
                c.activityModule.getPointsActivityClass()));
        // The start intent is the same me-sections intent the application object gets as its
        // launch intent.
        BaseActivityInjector.injectStartIntent(target, c.meSectionsIntent());
        BaseActivityInjector.injectHelper(target, c.navigationModule.provideBrandImages(c.brandThemeProvider.get(),
                c.imageLoaderProvider.get()));
        // supportMailIntent has no provider in the modules yet.
    }

    @Override
    public void inject(app.core.TrackerApplication target) {
        // The launch intent is the me-sections intent, the same one many screens here get as their
        // start, extra or return intent.
        AppFieldSetter.setAnalytics(target, c.analyticsProvider.get());
        AppFieldSetter.setIntentResolver(target, c.intentResolverProvider.get());
        AppFieldSetter.setSettings(target, c.preferencesProvider.get());
        AppFieldSetter.setLaunchIntent(target, c.meSectionsIntent());
        AppFieldSetter.setAuthSession(target, c.authSessionProvider.get());
    }

    @Override
    public void inject(app.screens2.BaseActivity target) {
        // Every screens2 activity gets the points navigator as result handler and the terms-of-use
        // host as presenter; only sign-in screens get more.
        ActivityInjector.setResultHandler(target, c.pointsNavigator());
        ActivityInjector.setPresenter(target, c.termsOfUseDialogHost());
        // Every sign-in screen (login, registration, missing data, welcome, ...) injects itself
        // under its base type (BaseAccountAuthActivity.onCreate): it gets the sign-in flow's parts.
        if (target instanceof com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity) {
            // The instanceof check above guarantees this cast succeeds.
            injectAuthFlow((com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity) target);
        }
    }

    /**
     * Sign-in screens get the welcome intent as their main intent and the me-sections intent as
     * the extra one.
     */
    private void injectAuthFlow(com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity target) {
        ActivityFieldInjector.setIntent(target, c.welcomeIntent());
        ActivityFieldInjector.setLifecycleHelper(target, c.activityModule.provideComplaintSource());
        ActivityFieldInjector.setNavigator(target, c.intentResolverProvider.get());
        ActivityFieldInjector.setExtraIntent(target, c.meSectionsIntent());
        ActivityFieldInjector.setProfileCheck(target, c.postAgreementsUseCase());
        ActivityFieldInjector.setUserSettings(target, c.brivafenUseCase());
        ActivityFieldInjector.setScreenRouter(target, c.termsOfUseDialogHost());
        // The lambda builds a new EarningModelExistsUseCase and calls execute() each time it runs,
        // so every check fetches the catalog for the default time zone afresh.
        ActivityFieldInjector.setEarningModelCheck(target, () -> new app.domain.EarningModelExistsUseCase().execute());
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.activities.BaseActivity target) {
        // Legacy activities reached through this overload get only the shared legacy setup.
        injectLegacyBase(target);
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.activities.StoreActivity target) {
        // The cast makes Java pick the screens2 overload; without it the call would resolve to
        // this same method and recurse without end.
        inject((app.screens2.BaseActivity) target);
        // A new BillingClient is created on every inject call.
        com.ralnoto.tracker.legacy.activities.StoreActivityInjector.injectBilling(target, new payments.BillingClient());
    }

    /**
     * As with the store screen, the cast selects the screens2 overload rather than this one, so
     * the result handler, presenter and sign-in flow are set.
     */
    @Override
    public void inject(com.ralnoto.tracker.legacy.activities.StartActivity target) {
        // StartActivity's base (BaseAccountAuthActivity) is an app.screens2.BaseActivity.
        inject((app.screens2.BaseActivity) target);
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity target) {
        // Gets the legacy setup first, then a dialog factory built from the core module's URI
        // handler for the current context.
        injectLegacyBase(target);
        com.ralnoto.tracker.legacy.activities.social_challenge.ChallengeDetailsBinder.attachDialogFactory(target,
                c.coreModule.provideAppUriHandler(c.contextProvider.get()));
    }

    /**
     * The screens2 path also runs injectAuthFlow, because the target is a BaseAccountAuthActivity;
     * the agreements use case is then set as the registration presenter as well.
     */
    @Override
    public void inject(com.ralnoto.tracker.legacy.features.registration.NewRegistrationActivity target) {
        // NewRegistrationActivity's base (BaseAccountAuthActivity) is an app.screens2.BaseActivity.
        inject((app.screens2.BaseActivity) target);
        com.ralnoto.tracker.legacy.features.registration.RegistrationActivityPresenterSetter.setActivityPresenter(target,
                c.postAgreementsUseCase());
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.features.registration.RegistrationFragment2 target) {
        // The password validator is the core module's no-op service; the policies use case is
        // built as a chain of data source, repository and use case.
        RegistrationFragmentFieldSetter.setPasswordValidator(target, c.coreModule.provideNoopService());
        RegistrationFragmentFieldSetter.setRepository(target, c.coreModule.providePoliciesUseCase(
                c.coreModule.providePoliciesRepository(
                        c.coreModule.providePoliciesDataSource(c.retrofitServicesProvider.get()))));
    }

    /**
     * Each of the three social challenge fragments gets a URI handler over the URI string
     * repository from c.
     */
    @Override
    public void inject(com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengesDetailsFragment target) {
        com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengesDetailsFragmentInjector.injectMembers(
                target, c.repositoryModule.provideUriHandler(c.uriStringRepository()));
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeLeaderboardFragment target) {
        com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeLeaderboardFragmentInjector.injectMembers(
                target, c.repositoryModule.provideUriHandler(c.uriStringRepository()));
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeTeamsFragment target) {
        com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeTeamsFragmentInjector.injectMembers(
                target, c.repositoryModule.provideUriHandler(c.uriStringRepository()));
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.fragments.SocialOverviewFragment target) {
        com.ralnoto.tracker.legacy.fragments.MetaBinder.attach(target,
                c.coreModule.provideAppUriHandler(c.contextProvider.get()));
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.fragments.FriendsListFragment target) {
        // Neither FriendsListFragment nor BaseRecyclerFragment has a field for the graph to set.
    }

    @Override
    public void inject(app.connections.HuaweiConnectFragment target) {
        // A new health link is created per inject, wrapping the activity module's brivafen source.
        app.connections.ComponentSetters.setEventSink(target, new app.health.HuaweiHealthLink(c.activityModule.provideBrivafenSource()));
    }

    @Override
    public void inject(profile.PrivacySettingsFragment target) {
        // The same policies chain as the registration fragment, rebuilt here for this fragment;
        // the presenter is again the no-op service.
        profile.PrivacySettingsFragmentBinder.setPasswordRulesRepository(target, c.coreModule.providePoliciesUseCase(
                c.coreModule.providePoliciesRepository(
                        c.coreModule.providePoliciesDataSource(c.retrofitServicesProvider.get()))));
        profile.PrivacySettingsFragmentBinder.setPasswordRulesPresenter(target, c.coreModule.provideNoopService());
        profile.PrivacySettingsFragmentBinder.setAuthRepository(target, c.authSessionProvider.get());
    }

    @Override
    public void inject(app.network3.ApiClient target) {
        // The API client's interceptors come from the auth network provider.
        app.network3.ApiClientInjector.injectInterceptors(target, c.authNetworkProvider.get());
    }

    @Override
    public void injectHealthConnectFragment(app.connections.HealthConnectFragment target) {
        // Each injection creates its own HealthConnectLink; the services list and
        // HealthConnectSync do the same, so no link instance is shared.
        app.connections.HealthConnectFieldSetters.setHealthConnectService(target, new app.healthsync.HealthConnectLink());
    }

    @Override
    public void injectServicesListFragment(app.connections.ServicesListFragment target) {
        app.connections.FragmentFieldSetters.setPairedService(target, c.activityModule.provideBrivafenSource());
        app.connections.FragmentFieldSetters.setOptionalService(target, c.activityModule.provideSettingsSource());
        // The plain Int binding: the default icon of the service rows.
        app.connections.FragmentFieldSetters.setLayoutMode(target, c.repositoryModule.provideDefaultPosition());
        app.connections.FragmentFieldSetters.setHealthConnectService(target, new app.healthsync.HealthConnectLink());
    }

    @Override
    public void register(app.core.IntentHolder target) {
        // The relaunch-intent holder gets the welcome intent, not the me-sections intent that most
        // other targets here get.
        IntentHolderAccess.setIntent(target, c.welcomeIntent());
    }

    @Override
    public void inject(app.sync.EarningModelCheck target) {
        // A fresh use case per sync job; it has no fields and builds its catalog request on each
        // execute().
        target.setCheckEarningModelUseCase(new app.domain.EarningModelExistsUseCase());
    }

    @Override
    public void inject(app.sync.TermsSync target) {
        target.setBrivafenUseCase(c.brivafenUseCase());
    }

    @Override
    public void inject(app.sync.HealthConnectSync target) {
        // Set by a direct field write rather than through a setter.
        target.healthConnectConnector = new app.healthsync.HealthConnectLink();
    }

    @Override
    public void inject(com.ralnoto.tracker.legacy.features.comments.CommentsFragment target) {
        com.ralnoto.tracker.legacy.features.comments.CommentsHostBinder.setHost(target,
                c.coreModule.provideAppUriHandler(c.contextProvider.get()));
    }

    /**
     * Every caller gets the same lambda instance.
     */
    @Override
    public SnackbarManager getSnackbarManager() {
        return snackbarManager;
    }

    /**
     * Shows a Material snackbar in the parent; the action, when given, hands the clicked view on.
     */
    private final SnackbarManager snackbarManager = (owner, parent, text, duration, icon, actionText, onAction) -> {
        // Snackbar.make searches upward from parent for a suitable container, so parent may be any
        // view inside the screen.
        Snackbar snackbar = Snackbar.make(parent, text, duration);
        // The action is added only when both its text and callback are present; with either null
        // the snackbar shows no button.
        if (actionText != null && onAction != null) {
            snackbar.setAction(actionText, view -> {
                // Any exception from the callback is rethrown wrapped in a RuntimeException, since
                // the click listener cannot throw checked exceptions.
                try {
                    onAction.accept(view);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        }
        // Shown on every call, with or without an action.
        snackbar.show();
    };


    @Override
    public void inject(com.ralnoto.tracker.legacy.utils.SupportReportBuilder target) {
        // Renderer and listener both come from static factories over the activity module.
        com.ralnoto.tracker.legacy.utils.EmailBuilderAccessors.setEmailRenderer(target, SettingsStoreFactory.provideSettingsStore(c.activityModule));
        com.ralnoto.tracker.legacy.utils.EmailBuilderAccessors.setEmailListener(target, MapperFactory.provideMapper(c.activityModule));
    }

    @Override
    public void inject(ui.dialogs.ConsentDialog target) {
        // The graph's only dialog binding, as for the lorbelio screen.
        ui.dialogs.StatusSetter._setStatus(target, c.activityModule.provideCommentsRepository());
    }

    /**
     * The cast to AboutFragment requires the core module's default provider to return one; any
     * other BaseProfileFragment would throw ClassCastException here.
     */
    @Override
    public void inject(profile.ProfileFragment3 target) {
        // The fourth tab is the about/support page the core module makes; AboutFragment reads its
        // view model class as it creates its view.
        profile.BaseProfileFragment aboutTab = c.coreModule.provideDefaultProvider();
        ((features.about.AboutFragment) aboutTab).setViewModelClass(features.about.AboutViewModel.class);
        // The view model class is set before the tab is handed over, so AboutFragment already has
        // it when it creates its view.
        profile.ProfileFragmentInjector.injectTabFragment(target, aboutTab);
    }

    @Override
    public void inject(profile.ProfileFragment2 target) {
        // The terms-of-use host is passed here as the repository, just as other screens get it as
        // presenter and screen router.
        profile.FieldInjector.injectRepository(target, c.termsOfUseDialogHost());
        profile.FieldInjector.injectService(target, c.brivafenUseCase());
        profile.FieldInjector.injectState(target, c.activityModule.provideCommentsRepository());
        // After the terms are accepted and after a map service change the app starts over at its
        // launch screen, as the application's own launch intent does.
        profile.FieldInjector.injectReturnIntent(target, c.meSectionsIntent());
        // The return intent and the plain intent each come from their own meSectionsIntent() call.
        profile.FieldInjector.injectIntent(target, c.meSectionsIntent());
    }

    @Override
    public void inject(ui.dialogs.BrivafenDialogFragment target) {
        // The data source is the same activity-module comments repository that the consent dialog
        // and the profile screen get.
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

    @Override
    public void inject(com.ralnoto.tracker.legacy.activities.about.LegalNoticeActivity target) {
        // Its base (app.screens2.BaseActivity) injects itself in onCreate.
        catalog.uris.UriStringRepository uris = c.uriStringRepository();
        // The about data source and the content provider are both built over the one uris value
        // fetched above.
        com.ralnoto.tracker.legacy.activities.about.LegalNoticeInjector.injectDataSource(target,
                c.repositoryModule.provideAboutRepository(uris));
        com.ralnoto.tracker.legacy.activities.about.LegalNoticeInjector.injectContentProvider(target,
                c.repositoryModule.provideDeepLinkSource(uris));
    }
}
