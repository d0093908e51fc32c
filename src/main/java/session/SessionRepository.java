/*
 * Lists the objects the dependency graph fills, as overloads of inject that each take one concrete
 * class. Callers pass themselves, and Java picks the overload from the argument's declared type at
 * compile time. An object seen only through a listed base type therefore gets the base overload.
 * The snackbar manager and the intent holder go through getSnackbarManager and register instead.
 */
package session;

/**
 * What the application session hands out (app.di.Session.getRepository): it fills the injected
 * fields of the objects that ask for them, registers the relaunch-intent holder, and shows
 * snackbars. The application's dependency graph implements it.
 */
public interface SessionRepository {

    void inject(app.core.TrackerApplication application);

    void inject(app.screens2.BaseActivity activity);

    /**
     * Two BaseActivity classes from different packages each have an overload; their fully
     * qualified names keep the signatures apart.
     */
    void inject(com.ralnoto.tracker.legacy.activities.BaseActivity activity);

    void inject(com.ralnoto.tracker.legacy.activities.StartActivity activity);

    void inject(com.ralnoto.tracker.legacy.activities.StoreActivity activity);

    void inject(com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity activity);

    void inject(com.ralnoto.tracker.legacy.features.registration.NewRegistrationActivity activity);

    void inject(com.ralnoto.tracker.legacy.features.registration.RegistrationFragment2 fragment);

    void inject(com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengesDetailsFragment fragment);

    void inject(com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeLeaderboardFragment fragment);

    void inject(com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeTeamsFragment fragment);

    void inject(com.ralnoto.tracker.legacy.fragments.SocialOverviewFragment fragment);

    void inject(com.ralnoto.tracker.legacy.fragments.FriendsListFragment fragment);

    void inject(app.connections.HuaweiConnectFragment fragment);

    void inject(profile.PrivacySettingsFragment fragment);

    /**
     * Non-screen objects, such as the API client and the sync tasks below, are filled the same way
     * as screens.
     */
    void inject(app.network3.ApiClient apiClient);

    /**
     * These two use their own method names instead of an inject overload, so callers must call
     * them by these names.
     */
    void injectHealthConnectFragment(app.connections.HealthConnectFragment fragment);

    void injectServicesListFragment(app.connections.ServicesListFragment fragment);

    /**
     * Fills the holder with the intents the screens relaunch to.
     */
    void register(app.core.IntentHolder intentHolder);

    SnackbarManager getSnackbarManager();

    void inject(app.sync.EarningModelCheck check);

    void inject(app.sync.TermsSync sync);

    void inject(app.sync.HealthConnectSync sync);
    void inject(com.ralnoto.tracker.legacy.features.comments.CommentsFragment fragment);

    void inject(com.ralnoto.tracker.legacy.utils.SupportReportBuilder builder);

    void inject(ui.dialogs.ConsentDialog dialog);

    void inject(profile.ProfileFragment3 fragment);

    void inject(profile.ProfileFragment2 fragment);

    void inject(ui.dialogs.BrivafenDialogFragment dialog);

    void inject(com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardFragment fragment);

    /**
     * Overloads are told apart by parameter type alone, so their order in this interface has no
     * effect.
     */
    void inject(com.ralnoto.tracker.legacy.activities.SchemeResolverActivity activity);

    void inject(com.ralnoto.tracker.legacy.activities.about.LegalNoticeActivity activity);
}
