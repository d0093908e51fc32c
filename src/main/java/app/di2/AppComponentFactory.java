/*
 * Assembles the app's object graph by hand. The constructor wraps each application-wide factory
 * lambda in ScopedProvider, and the package-private methods below build fresh repositories and use
 * cases from the modules on every call. The ComponentGraph methods hand out factories for
 * InjectorImpl, GoalsComponentImpl and the other component classes, each made with this instance
 * as its argument. Creation goes only through Builder, which demands an ActivityModule. The
 * modules are plain objects made in field initializers, so they exist before the constructor body
 * runs.
 */
package app.di2;

import android.content.Context;
import android.content.Intent;

import javax.inject.Provider;

import app.core.IntentResolver;
import app.di.BrivafenModule;
import app.di.FeaturesModule;
import app.di.Injector;
import app.di.NavigationModule;
import app.di.RetrofitServiceProvider;
import app.di.factories.MainSubcomponent;
import app.imageloading.ImageLoader;
import brand.BrandTheme;
import com.ralnoto.tracker.legacy.auth.AuthNetworkFactory;
import com.ralnoto.tracker.legacy.auth.AuthSessionManager;
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import dagger.internal.Preconditions;
import feature.FeatureSubcomponent;
import financial.PlaybackComponent;
import images.ImageLoaderSubcomponent;
import location.LocationSubcomponent;
import provider.scoped.ScopedProvider;

/**
 * The application's dependency graph, written out as Dagger would generate it: one instance per
 * Application (App keeps it), built from the ActivityModule that holds the application context.
 * Application-wide objects (context, preferences, Retrofit services, brand theme, analytics,
 * image loader, deep-link resolver, auth session) are made once and shared; everything else is
 * made on each request by the modules. The injector and the session component fill the fields
 * of the objects that ask for them.
 */
public final class AppComponentFactory implements ComponentGraph {

    /**
     * This is the one module passed in from outside. The providers and request methods call its
     * provide methods and getPointsActivityClass.
     */
    final ActivityModule activityModule;
    /**
     * Two unrelated classes are named CoreModule and two are named RepositoryModule, so these
     * fields use full names. coreModule and factoriesCoreModule are different types, as are
     * repositoryModule and pointsRepositoryModule.
     */
    final app.di.CoreModule coreModule = new app.di.CoreModule();
    final app.di.RepositoryModule repositoryModule = new app.di.RepositoryModule();
    final app.di.factories.CoreModule factoriesCoreModule = new app.di.factories.CoreModule();
    final FeaturesModule featuresModule = new FeaturesModule();
    final NavigationModule navigationModule = new NavigationModule();
    final BrivafenModule brivafenModule = new BrivafenModule();
    final AboutNavigationModule aboutNavigationModule = new AboutNavigationModule();
    final ObveVelSectionsModule obveVelSectionsModule = new ObveVelSectionsModule();
    final di.modules.RepositoryModule pointsRepositoryModule = new di.modules.RepositoryModule();
    final financial.ObveVelModule obveVelModule = new financial.ObveVelModule();
    final app.di.factories.HealthScoreModule healthScoreModule = new app.di.factories.HealthScoreModule();

    /**
     * These fields are package-private, so InjectorImpl and GoalsComponentImpl read them directly.
     */
    final Provider<Context> contextProvider;
    final Provider<AppPreferences> preferencesProvider;
    final Provider<RetrofitServiceProvider> retrofitServicesProvider;
    final Provider<BrandTheme> brandThemeProvider;
    final Provider<AnalyticsTracker> analyticsProvider;
    final Provider<ImageLoader> imageLoaderProvider;
    final Provider<IntentResolver> intentResolverProvider;
    final Provider<AuthSessionManager> authSessionProvider;
    final Provider<AuthNetworkFactory> authNetworkProvider;
    final Provider<healthscore.prefs.HealthScoreRepository> healthScorePrefsProvider;

    /**
     * Each lambda below may only name providers assigned above it. The fields are final, and Java
     * rejects a read of a final field inside a lambda written before that field's assignment, so
     * the assignments must keep this order.
     */
    @SuppressWarnings("unchecked")
    private AppComponentFactory(ActivityModule activityModule) {
        this.activityModule = activityModule;
        // checkNotNullFromProvides throws a NullPointerException when the provide method returns
        // null, so a null result fails at once instead of further down.
        this.contextProvider = ScopedProvider.of(
                () -> Preconditions.checkNotNullFromProvides(activityModule.provideAppContext()));
        this.preferencesProvider = ScopedProvider.of(() -> Preconditions.checkNotNullFromProvides(
                coreModule.provideSharedPreferences(contextProvider.get())));
        // There is no null check here, since a constructor reference never yields null.
        this.retrofitServicesProvider = ScopedProvider.of(RetrofitServiceProvider::new);
        this.brandThemeProvider = ScopedProvider.of(() -> Preconditions.checkNotNullFromProvides(
                coreModule.provideBrandManager(preferencesProvider.get(), contextProvider.get())));
        this.analyticsProvider = ScopedProvider.of(
                () -> Preconditions.checkNotNullFromProvides(activityModule.provideAnalytics()));
        this.imageLoaderProvider = ScopedProvider.of(
                () -> Preconditions.checkNotNullFromProvides(coreModule.provideImageDownloadService()));
        // Building the resolver builds its inputs first: the me-sections intent, two user data
        // sources over the Retrofit services, and the points activity class. These user data
        // sources are not handed to any other provider.
        this.intentResolverProvider = ScopedProvider.of(() -> Preconditions.checkNotNullFromProvides(
                activityModule.provideDeeplinkingResolver(
                        activityModule.provideMeSectionsIntent(contextProvider.get()),
                        coreModule.provideUserDataSource(retrofitServicesProvider.get()),
                        coreModule.provideUserUriDataSource(retrofitServicesProvider.get()),
                        activityModule.getPointsActivityClass())));
        this.authSessionProvider = ScopedProvider.of(() -> Preconditions.checkNotNullFromProvides(
                repositoryModule.provideAuthSession(contextProvider.get(), preferencesProvider.get())));
        this.authNetworkProvider = ScopedProvider.of(
                () -> Preconditions.checkNotNullFromProvides(repositoryModule.provideAuthCredentials()));
        // Builds the health score repository over whatever preferencesProvider returns at that
        // time.
        this.healthScorePrefsProvider = ScopedProvider.of(
                () -> new healthscore.prefs.HealthScoreRepository(preferencesProvider.get()));
    }

    /**
     * This is the only way in, since the constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ActivityModule activityModule;

        private Builder() {
        }

        public Builder activityModule(ActivityModule activityModule) {
            // A null module is rejected here with a NullPointerException, not later in build.
            this.activityModule = Preconditions.checkNotNull(activityModule);
            return this;
        }

        public ComponentGraph build() {
            // If activityModule was never called, this throws an IllegalStateException, so every
            // graph has a module.
            Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
            return new AppComponentFactory(activityModule);
        }
    }

    // ----- objects made on request -----

    Intent meSectionsIntent() {
        return Preconditions.checkNotNullFromProvides(
                activityModule.provideMeSectionsIntent(contextProvider.get()));
    }

    Intent welcomeIntent() {
        return Preconditions.checkNotNullFromProvides(
                activityModule.provideWolWelcomeIntent(contextProvider.get()));
    }

    app.support.BrivafenUseCase brivafenUseCase() {
        // Each call builds a new agreement repository with its own data source, so use cases taken
        // from separate calls share none.
        return brivafenModule.provideBrivafenState(agreementRepository());
    }

    app.support.PostAgreementsUseCase postAgreementsUseCase() {
        return brivafenModule.provideBrivafenUseCase(agreementRepository());
    }

    /**
     * The data source is new on each call; only the Retrofit services and preferences come from
     * the scoped providers.
     */
    app.agreement2.AgreementRepository agreementRepository() {
        return brivafenModule.provideBrivafenRepository(
                brivafenModule.provideBrivafenDataSource(retrofitServicesProvider.get()),
                preferencesProvider.get());
    }

    ui.termsofuse.TermsOfUseDialogHost termsOfUseDialogHost() {
        return coreModule.provideTermsOfUseDialogPresenter(activityModule.provideProfileRepository());
    }

    app.earning.ResultHandler pointsNavigator() {
        return pointsRepositoryModule.provideNavigator(activityModule.getPointsActivityClass());
    }

    app.tags2.HealthRepositoryImpl healthRepository() {
        return new app.tags2.HealthRepositoryImpl(retrofitServicesProvider.get());
    }

    app.api.RequestFactory healthScoreRequests() {
        return featuresModule.provideHealthScoreDataSource(retrofitServicesProvider.get());
    }

    app.healthscore.data.ComparisonSectionRepository comparisonSectionRepository() {
        return featuresModule.provideHealthScoreRepository(healthScorePrefsProvider.get(), healthRepository());
    }

    catalog.uris.UriStringRepository uriStringRepository() {
        return coreModule.provideCatalogUriRepository(new app.tags2.CatalogRepository(retrofitServicesProvider.get()));
    }

    app.user.block.UserBlockRepository userBlockRepository() {
        return coreModule.provideComplaintRepository(
                new app.complaint.ComplaintRepositoryImpl(retrofitServicesProvider.get()), healthRepository());
    }

    program.repository.ProgramsDataSource programsDataSource() {
        return new app.programs.ProgramRepository(retrofitServicesProvider.get());
    }

    /**
     * The user's connected trackers: the remote connections, then Samsung Health, Huawei Health and
     * Health Connect when they are connected, each with its last sync time.
     */
    app.trackers.collection.TrackersRepository trackersRepository() {
        // Each call makes a new NetworkRepository and a new trackers repository, so a caller that
        // calls this twice gets two independent instances.
        return Preconditions.checkNotNullFromProvides(coreModule.provideTrackersProvider(
                contextProvider.get(),
                new network.remote.NetworkRepository(retrofitServicesProvider.get()),
                activityModule.provideSettingsSource(),
                activityModule.provideBrivafenSource(),
                app.healthsync.HealthConnectSync.INSTANCE));
    }

    app.tags2.AssetRepository assetRepository() {
        return new app.tags2.AssetRepository(retrofitServicesProvider.get());
    }

    goals.repository.GoalsDataSource goalsDataSource() {
        return new goals.repository.GoalsRepositoryImpl(retrofitServicesProvider.get());
    }

    goals.repository2.GoalRepositoryImpl goalStateRepository() {
        // goalsDataSource and assetRepository are called anew here, so this goal repository gets
        // its own data source and asset repository, not ones used by other request methods.
        return new goals.repository2.GoalRepositoryImpl(goalsDataSource(), assetRepository());
    }

    app.goals.GoalsRepository joinedGoalsRepository() {
        return new app.goals.GoalsRepository(goalsDataSource(), assetRepository());
    }

    messages2.MessagesDataSource messagesDataSource() {
        return featuresModule.provideMessagesNetworkSource(retrofitServicesProvider.get());
    }

    messages2.MessagesRepository messagesRepository() {
        return featuresModule.provideMessagesRepository(messagesDataSource(),
                featuresModule.provideUrisDataSource(retrofitServicesProvider.get()), assetRepository());
    }

    app.messages4.MessageStore talroLixRepository() {
        // Like messagesRepository, this starts from messagesDataSource, but each call builds its
        // own data source and uris source. It also takes the health score preferences repository.
        return featuresModule.provideMessagesFeature(healthScorePrefsProvider.get(), messagesDataSource(),
                featuresModule.provideUrisDataSource(retrofitServicesProvider.get()), assetRepository());
    }

    app.articles2.ArticlesRepository articlesRepository() {
        return featuresModule.provideArticleRepository(
                new articles.network.ArticleNetworkDataSource(retrofitServicesProvider.get()));
    }

    app.metric.value.DashboardRepository dashboardRepository() {
        return featuresModule.provideSummariesRepository(preferencesProvider.get(),
                featuresModule.provideHealthSummaryDataSource(retrofitServicesProvider.get()));
    }

    app.bodyvalues2.BodyValuesRepository bodyValuesRepository() {
        return healthScoreModule.provideBodyValuesRepository(
                healthScoreModule.provideBodyValuesRemote(retrofitServicesProvider.get()));
    }

    /** The me page's sections: the base section provider, with the financial wellbeing section. */
    app.dashboard.sections.SectionProvider sectionProvider() {
        return obveVelSectionsModule.provideObveVelSection(contextProvider.get(),
                obveVelSectionsModule.provideObveVelRepository(
                        obveVelSectionsModule.provideObveVelDataSource(retrofitServicesProvider.get())));
    }

    /** Page layouts come from the app's assets (the page loader reads them by page name). */
    pagedata.PageSource pageSource() {
        // The method reference binds pages when pageSource is called, so the returned PageSource
        // forwards every load to that one object. If provideLocalStore returned null, the method
        // reference would throw a NullPointerException right here.
        app.data.PageSource pages = featuresModule.provideLocalStore(contextProvider.get());
        return pages::load;
    }

    // ----- ComponentGraph -----

    @Override
    public Injector.InjectorFactory injections() {
        // Each factory call makes a new InjectorImpl over this graph. The injectors read the same
        // scoped provider fields but get fresh objects from the request methods.
        return () -> new InjectorImpl(this);
    }

    @Override
    public MainSubcomponent.Factory getSyncScheduler() {
        // Likewise, each call yields a new MainSubcomponentImpl bound to this graph, as do the
        // location and playback factories below.
        return () -> new MainSubcomponentImpl(this);
    }

    @Override
    public LocationSubcomponent.Factory getLocationProvider() {
        return () -> new PointsComponentImpl(this);
    }

    @Override
    public FeatureSubcomponent.Factory getFeatureSubcomponentFactory() {
        // The anonymous class adds nothing, so each call returns a new object with only what
        // FeatureSubcomponent itself declares. The same holds for ImageLoaderSubcomponent below.
        return () -> new FeatureSubcomponent() {
        };
    }

    @Override
    public ImageLoaderSubcomponent.Factory getImageLoader() {
        return () -> new ImageLoaderSubcomponent() {
        };
    }

    @Override
    public PlaybackComponent.Factory getPlaybackController() {
        return () -> new PlaybackComponentImpl(this);
    }

    @Override
    public com.norvolio.dagger.GoalsComponent getGoalsComponent() {
        // Unlike the factory methods, this returns a component directly, and a new one on each
        // call.
        return new GoalsComponentImpl(this);
    }
}
