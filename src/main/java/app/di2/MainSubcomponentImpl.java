/*
 * Fills the health subcategory screens, their view models, the me-sections screen and its view
 * model, and a SectionProvider by calling their setters with objects taken from, or built out of,
 * the application component factory c. The seven subcategory activities only run
 * injectSubcategoryBase. Most subcategory view models first run injectSubcategoryViewModelBase and
 * then set their own score, articles and section use cases. Objects made with new are fresh on
 * every call, while providers and module methods on c decide their own reuse. A local variable
 * holds a repository whenever several use cases of one target must share it. The class keeps no
 * state but c, so no inject call depends on another having run.
 */
package app.di2;

import com.fenveria.me.ui.MeSectionsActivity;
import com.fenveria.subcategories.activity.ui.ActivitySubcategoryActivity;
import com.fenveria.subcategories.body.ui.BodySubcategoryActivity;
import com.fenveria.subcategories.indulgences.ui.IndulgencesSubcategoryActivity;
import com.fenveria.subcategories.mental.ui.MentalSubcategoryActivity;
import com.fenveria.subcategories.mindfulness.ui.MindfulnessSubcategoryActivity;
import com.fenveria.subcategories.nutrition.ui.NutritionSubcategoryActivity;
import com.fenveria.subcategories.sleep.ui.SleepSubcategoryActivity;
import com.fenveria.subcategories.sleep.ui.SleepSubcategoryViewModel;
import app.dashboard.activity.ActivityDashboardViewModel;
import app.dashboard.sections.SectionProvider;
import app.obvevel.ui.MeSectionsViewModel;
import app.mindfulness.MindfulnessViewModel;
import app.nutrition.diet.NutritionScoreViewModel;
import app.ui.home.HomeViewModel;
import coach.MentalWellbeingViewModel;
import ui.smoking.SmokingHabitsViewModel;
import app.di.factories.MainSubcomponent;

/**
 * The main feature subcomponent (App.subcomponent): fills the me-sections and subcategory screens
 * and their view models from the application graph.
 */
final class MainSubcomponentImpl implements MainSubcomponent {

    /**
     * Every provider, module and repository accessor used here is reached through this field, and
     * nothing is cached in this class. Each call asks c again, so whether two setters receive the
     * same object depends on the provider, not on this code.
     */
    private final AppComponentFactory c;

    /**
     * Package-private, so only code in app.di2 can create it; the factory passed in is the whole
     * graph this subcomponent draws from.
     */
    MainSubcomponentImpl(AppComponentFactory component) {
        this.c = component;
    }

    /** The fields every subcategory screen takes from its base, BaseSubcategoryActivity. */
    private void injectSubcategoryBase(app.dashboard4.BaseSubcategoryActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
        target.setAnalytics(c.analyticsProvider.get());
        target.setNavigator(c.intentResolverProvider.get());
        target.setFeatureFlags(c.imageLoaderProvider.get());
        // The router is built from the same three providers the setters above used, plus the goals
        // list intent for the current context. Because each provider is asked again here, whether
        // the router shares objects with the activity fields depends on those providers.
        target.setAdapter(c.factoriesCoreModule.provideGoalListRouter(c.brandThemeProvider.get(),
                c.intentResolverProvider.get(), c.imageLoaderProvider.get(),
                c.activityModule.provideGoalsListIntent(c.contextProvider.get())));
    }

    /** The fields every subcategory view model takes from its base, app.dashboard4.HomeViewModel. */
    private void injectSubcategoryViewModelBase(app.dashboard4.HomeViewModel target) {
        // Fetched once and handed to both CatalogGoalsRepositoryImpl and GoalsRepository2 below,
        // so the two goal repositories read through this one object instead of the results of two
        // separate c.goalsDataSource() calls.
        goals.repository.GoalsDataSource goals = c.goalsDataSource();
        // A new ProgramListRepository over c.programsDataSource() is wrapped in a new
        // CyvoTiaInteractor on every call. PlaybackComponentImpl builds the same chain for its own
        // HomeViewModel.
        target.setCyvoTiaUseCase(new cyvotia.CyvoTiaInteractor(
                new program.repository.ProgramListRepository(c.programsDataSource())));
        target.setSubcategoryArticleDomainUiModelsMapper(new app.dashboard4.ArticlesSectionMapper(c.contextProvider.get()));
        // The health score updater comes from featuresModule with preferences, the health
        // repository and the score requests. injectFeed and injectGoal build it from the same
        // three inputs.
        target.setUpdateHealthscoreUseCase(new app.pages.HealthscoreUpdateUseCase(
                c.featuresModule.provideHealthScoreUpdater(c.preferencesProvider.get(), c.healthRepository(),
                        c.healthScoreRequests())));
        target.setSummaryAssessmentLinkMapper(new ui.navigation.AssessmentTitleResolver());
        // The goals section use case combines four sources: catalog goals,
        // c.joinedGoalsRepository(), a catalog subcategory repository over the health score
        // preferences, and GoalsRepository2. The first and last of these share the goals data
        // source fetched above.
        target.setBuildCategoryGoalsSectionUseCase(c.healthScoreModule.provideGoalsRepository(
                new app.goals.CatalogGoalsRepositoryImpl(goals, c.assetRepository()), c.joinedGoalsRepository(),
                c.healthScoreModule.provideCatalogSubcategoryRepository(c.healthScorePrefsProvider.get()),
                new app.goals.GoalsRepository2(goals, c.assetRepository())));
        // Built with the same three arguments as the assessment intent set in injectGoal.
        target.setGetAssessmentIntentUseCase(c.coreModule.provideDeeplinkHandler(c.contextProvider.get(),
                c.uriStringRepository(), c.intentResolverProvider.get()));
    }

    /**
     * Shared by the sleep, nutrition, mental, mindfulness, smoking and activity view models. It
     * asks the module again on each call, so each target gets whatever provideArticlesRepository
     * returns at that moment.
     */
    private app.articles.sections.ArticlesDataSource subcategoryArticles() {
        return c.factoriesCoreModule.provideArticlesRepository(c.articlesRepository());
    }

    @Override
    public void injectMeSections(MeSectionsActivity target) {
        // Unlike the subcategory screens, this activity runs no base helper, and every field it
        // needs is set here one by one.
        target.setImageDownloadService(c.imageLoaderProvider.get());
        target.setDeeplinkingResolver(c.intentResolverProvider.get());
        target.setBrandManager(c.brandThemeProvider.get());
        target.setPreferencesManager(c.preferencesProvider.get());
        // Built from the me-sections intent and the same four providers the activity itself
        // receives. setParentActivity runs before the setter below, so the activity is given an
        // adapter that is already bound to it.
        app.obvevel.ui.SectionsAdapter sectionsAdapter = c.obveVelSectionsModule.provideMeSectionsNavigator(
                c.meSectionsIntent(), c.imageLoaderProvider.get(), c.intentResolverProvider.get(),
                c.brandThemeProvider.get(), c.analyticsProvider.get());
        // The adapter is the screen's own: its rows open their screens from this activity.
        sectionsAdapter.setParentActivity(target);
        target.setMeSectionsAdapter(sectionsAdapter);
        target.setWheelNavigator(c.obveVelSectionsModule.provideWheelSection());
        target.setAnalytics(c.analyticsProvider.get());
        target.setWhatsNewActivityIntentOptional(c.activityModule.provideWhatsNewScreen(c.contextProvider.get()));
        target.setGoalsListActivityIntent(c.activityModule.provideGoalsListIntent(c.contextProvider.get()));
        // startSettingsActivityUseCase: settings.StartSettingsActivityUseCase is not written yet.
    }

    @Override
    public void injectActivity(ActivitySubcategoryActivity target) {
        // This activity, and the other six subcategory activities (indulgences, sleep, nutrition,
        // mental, mindfulness, body), receive only the base fields here.
        injectSubcategoryBase(target);
    }

    @Override
    public void injectIndulgences(IndulgencesSubcategoryActivity target) {
        injectSubcategoryBase(target);
    }

    @Override
    public void injectSleep(SleepSubcategoryActivity target) {
        injectSubcategoryBase(target);
    }

    @Override
    public void injectSleepDetail(SleepSubcategoryViewModel target) {
        // The base step runs first, then the sleep-specific setters: the sleep score over the
        // health score preferences, the shared articles section, the summary from
        // c.dashboardRepository(), and tracking.
        injectSubcategoryViewModelBase(target);
        target.setGetSleepScoreUseCase(c.healthScoreModule.provideSleepScoreUseCase(
                c.healthScoreModule.provideSleepScoreRepository(c.healthScorePrefsProvider.get())));
        target.setBuildSubcategoryArticlesSectionUseCase(subcategoryArticles());
        target.setGetSleepSummarySectionUseCase(c.healthScoreModule.provideBaseDashboardUseCase(c.dashboardRepository()));
        // Sleep tracking wraps the same network goal repository chain (solvoto.GoalRepository,
        // asset repository, link builder) that injectGoal sets as its goals section repository.
        target.setSleepTrackingUseCase(c.healthScoreModule.provideGoalsUseCase(c.featuresModule.provideGoalsRepository(
                new solvoto.GoalRepository(c.retrofitServicesProvider.get()), c.assetRepository(),
                c.coreModule.provideLinkBuilder())));
    }

    @Override
    public void injectNutrition(NutritionSubcategoryActivity target) {
        injectSubcategoryBase(target);
    }

    @Override
    public void injectSurvey(NutritionScoreViewModel target) {
        injectSubcategoryViewModelBase(target);
        // One user repository, built from the health repository and the Retrofit services, backs
        // both the diet options section and the diet selection saver, so reading and saving go
        // through the same object.
        app.diet.UserRepository userRepository = c.healthScoreModule.provideUserRepository(c.healthRepository(),
                c.retrofitServicesProvider.get());
        target.setBuildSubcategoryArticlesSectionUseCase(subcategoryArticles());
        target.setGetNutritionScoreUseCase(c.healthScoreModule.provideNutritionScoreUseCase(
                c.healthScoreModule.provideNutritionScoreRepository(c.healthScorePrefsProvider.get())));
        target.setBuildDietOptionsSectionUseCase(new app.diet.DietOptionsUseCase(userRepository));
        target.setSaveDietOptionsUseCase(new app.diet.DietSelectionUseCase(userRepository));
    }

    @Override
    public void injectMental(MentalSubcategoryActivity target) {
        injectSubcategoryBase(target);
    }

    @Override
    public void injectProfile(MentalWellbeingViewModel target) {
        injectSubcategoryViewModelBase(target);
        target.setGetCalsaNiaUseCase(c.healthScoreModule.provideCalsaNiaUseCase(
                c.healthScoreModule.provideCalsaNiaRepository(c.healthScorePrefsProvider.get())));
        target.setBuildSubcategoryArticlesSectionUseCase(subcategoryArticles());
    }

    @Override
    public void injectMindfulness(MindfulnessSubcategoryActivity target) {
        injectSubcategoryBase(target);
    }

    @Override
    public void injectDataSource(MindfulnessViewModel target) {
        injectSubcategoryViewModelBase(target);
        target.setGetMindfulnessScoreUseCase(c.healthScoreModule.provideMindfulnessScoreUseCase(
                c.healthScoreModule.provideMindfulnessScoreRepository(c.healthScorePrefsProvider.get())));
        target.setBuildSubcategoryArticlesSectionUseCase(subcategoryArticles());
        // Available programs come from a network data source over the Retrofit services combined
        // with the asset repository, wrapped in AvailableProgramsInteractor. This is set apart
        // from the CyvoTia use case that the base step already gave this view model.
        target.setBuildAvailableCyvoTiaUseCase(new app.features.AvailableProgramsInteractor(
                c.healthScoreModule.provideAvailableProgramsRepository(
                        new programs.AvailableProgramsNetworkDataSource(c.retrofitServicesProvider.get()),
                        c.assetRepository())));
    }

    @Override
    public void injectBody(BodySubcategoryActivity target) {
        injectSubcategoryBase(target);
    }

    @Override
    public void injectHome(MeSectionsViewModel target) {
        // Kept in a local so that the loader and the seen-marker use case below share one message
        // store instead of two results from c.talroLixRepository().
        app.messages4.MessageStore talroLixRepository = c.talroLixRepository();
        target.setPreferencesManager(c.preferencesProvider.get());
        // Unlike the subcategory view models, this one skips the base step. Its avatar use case
        // pairs preferences with a user profile repository over the health and asset repositories.
        target.setUpdateAvatarHrefInPreferencesUseCase(c.coreModule.provideAvatarUseCase(c.preferencesProvider.get(),
                c.coreModule.provideUserProfileRepository(c.healthRepository(), c.assetRepository())));
        target.setWhatsNewMessagesUseCase(new whatsnew.WhatsNewMessagesUseCase(
                c.featuresModule.provideCoinsRepository(c.preferencesProvider.get(), c.contextProvider.get())));
        // Marking messages seen goes through c.messagesRepository(), and marking them completed
        // goes through c.messagesDataSource(). These are two separate accessors on c.
        target.setPostMessageSeenUseCase(new messages.PostMessageSeenUseCase(c.messagesRepository()));
        target.setPostMessageCompletedUseCase(new postmessage.PostMessageCompletedUseCase(c.messagesDataSource()));
        target.setUpdateTalroLixMessageUseCase(new talrolix.TalroLixLoader(talroLixRepository));
        target.setPostTalroLixMessageSeenUseCase(new talrolix.SetTalroLixMessageUseCase(talroLixRepository));
        target.setBuildMePageUseCase(new app.pages.PageSectionLoader(c.pageSource(), c.sectionProvider()));
        target.setUiModelMappers(c.obveVelSectionsModule.provideSectionsList(c.contextProvider.get()));
        target.setGoalCheckInUseCase(new app.goals.domain.CheckInGoalsUseCase(c.goalStateRepository()));
        target.setGetPendingActionUseCase(c.coreModule.provideActionRepository(
                c.coreModule.provideActionsRepository(c.intentResolverProvider.get())));
        // Goal completion messages read from c.messagesRepository(), the same accessor the
        // seen-marker above uses.
        target.setGetGoalCompletionMessagesUseCase(new app.goals.sections.GoalCompletionMessagesFlow(c.messagesRepository()));
    }

    @Override
    public void injectCard(HomeViewModel target) {
        injectSubcategoryViewModelBase(target);
        // One body values repository feeds the physical values, heart rate and bloodworks use
        // cases below.
        app.bodyvalues2.BodyValuesRepository bodyValues = c.bodyValuesRepository();
        target.setGetPhysicalScoreUseCase(c.healthScoreModule.providePhysicalHealthUseCase(
                c.healthScoreModule.providePhysicalHealthRepository(c.healthScorePrefsProvider.get())));
        target.setGetBodyValuesUseCase(new app.bodyvalues2.PhysicalValuesUseCase(bodyValues));
        target.setGetHeartRatesUseCase(new app.bodyvalues2.HeartRatesUseCase(bodyValues));
        target.setGetBloodworksUseCase(new app.bodyvalues2.BloodworksBodyValuesUseCase(bodyValues));
        // Same construction as subcategoryArticles(), written out here in full.
        target.setBuildSubcategoryArticlesSectionUseCase(c.factoriesCoreModule.provideArticlesRepository(
                c.articlesRepository()));
        target.setGetPrivacyPolicyUseCase(c.factoriesCoreModule.provideNavigator());
        target.setSubcategoryPrivacyPolicyDomainUiModelsMapper(c.factoriesCoreModule.provideDefaultCache());
        target.setSharedPreferencesManager(c.preferencesProvider.get());
    }

    @Override
    public void injectFeed(SmokingHabitsViewModel target) {
        injectSubcategoryViewModelBase(target);
        // A single settings repository serves both the smoking habits section and the saver. The
        // saver also takes a health score updater built like the one in the base step.
        app.smoking.SettingsRepository settingsRepository = c.healthScoreModule.provideSettingsRepository(
                c.healthRepository(), c.retrofitServicesProvider.get());
        target.setGetIndulgencesScoreUseCase(c.healthScoreModule.provideIndulgencesUseCase(
                c.healthScoreModule.provideIndulgencesRepository(c.healthScorePrefsProvider.get())));
        target.setBuildSmokingHabitsSectionUseCase(new app.smoking.GetSmokingHabits(settingsRepository));
        target.setSaveSmokingHabitsUseCase(new app.smoking.SmokingHabitsUpdater(settingsRepository,
                c.featuresModule.provideHealthScoreUpdater(c.preferencesProvider.get(), c.healthRepository(),
                        c.healthScoreRequests())));
        target.setBuildSubcategoryArticlesSectionUseCase(subcategoryArticles());
    }

    @Override
    public void injectTrend(ActivityDashboardViewModel target) {
        injectSubcategoryViewModelBase(target);
        // The activity score uses a health score repository over the health score preferences. The
        // dashboard and connected-tracker use cases wrap c.dashboardRepository() and
        // c.trackersRepository().
        target.setGetActivityScoreUseCase(c.healthScoreModule.provideActivityScoreUseCase(
                c.healthScoreModule.provideHealthScoreRepository(c.healthScorePrefsProvider.get())));
        target.setGetActivitySubcategoryDashboardUseCase(c.healthScoreModule.provideDashboardUseCase(
                c.dashboardRepository()));
        target.setBuildSubcategoryArticlesSectionUseCase(subcategoryArticles());
        target.setGetConnectedTrackersUseCase(c.healthScoreModule.provideTrackersUseCase(c.trackersRepository()));
    }

    @Override
    public void injectGoal(SectionProvider target) {
        // SectionProvider receives one repository per section kind and runs neither base helper;
        // the user settings repository combines preferences, assets and health data.
        target.setHsSectionRepository(c.featuresModule.provideUserSettingsRepository(c.preferencesProvider.get(),
                c.assetRepository(), c.healthRepository()));
        target.setMessagesSectionRepository(c.messagesRepository());
        target.setGoalsSectionRepository(c.featuresModule.provideGoalsRepository(
                new solvoto.GoalRepository(c.retrofitServicesProvider.get()), c.assetRepository(),
                c.coreModule.provideLinkBuilder()));
        target.setNewGoalsSectionRepository(c.joinedGoalsRepository());
        target.setArticlesSectionRepository(c.articlesRepository());
        target.setDashboardRepository(c.dashboardRepository());
        // Challenges and achievements each pair a Retrofit-backed source with a helper: the link
        // builder for challenges, and the asset repository for achievements.
        target.setChallengesSectionRepository(c.featuresModule.provideChallengesRepository(
                new app.challenges.ChallengeRepository2(c.retrofitServicesProvider.get()),
                c.coreModule.provideLinkBuilder()));
        target.setAchievementsSectionRepository(c.featuresModule.provideUserAchievements(
                c.featuresModule.provideAchievementsDataSource(c.retrofitServicesProvider.get()), c.assetRepository()));
        // The wheel section combines the health score preferences, a health score updater built as
        // elsewhere in this class, and a WheelFoldedPreferenceStore over the general preferences.
        target.setWheelSectionRepository(c.featuresModule.provideHealthscoreWheel(c.healthScorePrefsProvider.get(),
                c.featuresModule.provideHealthScoreUpdater(c.preferencesProvider.get(), c.healthRepository(),
                        c.healthScoreRequests()),
                new app.healthscore.wheel.WheelFoldedPreferenceStore(c.preferencesProvider.get())));
        target.setTalroLixMessagesRepository(c.talroLixRepository());
        // Pairs a program source from ProgramSourceProvider over the Retrofit services with
        // c.programsDataSource(), both created afresh on each call.
        target.setSelriTixRepository(new app.programs2.JoinedSelriTixRepository(
                app.di.ProgramSourceProvider.provide(c.retrofitServicesProvider.get()), c.programsDataSource()));
        target.setTrackersRepository(c.trackersRepository());
        target.setGetAssessmentIntentUseCase(c.coreModule.provideDeeplinkHandler(c.contextProvider.get(),
                c.uriStringRepository(), c.intentResolverProvider.get()));
    }

}
