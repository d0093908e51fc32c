/*
 * Builds the goals screens' collaborators from the parent graph. The private helpers make new
 * goal, asset and messages repositories over the parent's Retrofit services on each call. The
 * view-model inject methods wrap those repositories in use cases and mappers passed through
 * setters. The activity and dialog inject methods set only objects taken from the parent's scoped
 * providers.
 */
package app.di2;

import java.util.Arrays;

import com.norvolio.dagger.GoalsComponent;

import app.tags2.AssetRepository;
import catalog.AvailableGoalsRepository;
import goals.repository.GoalsDataSource;
import goals.repository2.GoalRepositoryImpl;

/**
 * The goals component (App.goalsComponent): fills the goals list, goal details and completed goals
 * screens, their view models and the goal completion dialog from the goal repositories over the
 * shared Retrofit services, and the shared brand theme, analytics and image loader.
 */
final class GoalsComponentImpl implements GoalsComponent {

    /**
     * This is the parent graph, and every shared object here is read through its package-private
     * provider fields.
     */
    private final AppComponentFactory c;

    GoalsComponentImpl(AppComponentFactory component) {
        this.c = component;
    }

    /**
     * These helpers mirror the request methods of the same names in AppComponentFactory and, like
     * them, build new instances on each call.
     */
    private GoalsDataSource goalsDataSource() {
        return new goals.repository.GoalsRepositoryImpl(c.retrofitServicesProvider.get());
    }

    private AssetRepository assetRepository() {
        return new AssetRepository(c.retrofitServicesProvider.get());
    }

    /**
     * goalStateRepository and joinedGoalsRepository each call goalsDataSource and assetRepository
     * again, so no two repositories share a data source.
     */
    private GoalRepositoryImpl goalStateRepository() {
        return new GoalRepositoryImpl(goalsDataSource(), assetRepository());
    }

    private app.goals.GoalsRepository joinedGoalsRepository() {
        return new app.goals.GoalsRepository(goalsDataSource(), assetRepository());
    }

    /**
     * This builds its own messages network source and uris source instead of calling the parent's
     * messagesDataSource, so each call yields a fully separate repository.
     */
    private messages2.MessagesRepository messagesRepository() {
        return c.featuresModule.provideMessagesRepository(
                c.featuresModule.provideMessagesNetworkSource(c.retrofitServicesProvider.get()),
                c.featuresModule.provideUrisDataSource(c.retrofitServicesProvider.get()),
                assetRepository());
    }

    @Override
    public void inject(app.goals.dialog.GoalCompletionDialog target) {
        target.setImageDownloadService(c.imageLoaderProvider.get());
    }

    @Override
    public void inject(app.goals.list.GoalsViewModel target) {
        // One available goals repository feeds the list and its category filter, so filtering
        // republishes the goals the list observes.
        AvailableGoalsRepository availableGoals = new app.goals.GoalsRepository2(goalsDataSource(), assetRepository());
        // JoinedGoalsObservable reads its own joined goals repository, while the other two
        // observables and the filter use case share availableGoals.
        target.setUseCases(Arrays.asList(
                new app.goals2.JoinedGoalsObservable(joinedGoalsRepository()),
                new app.goals2.AvailableGoalsObservable(availableGoals),
                new app.goals2.GoalsAvailabilityObservable(availableGoals)));
        target.setUiModelMappers(Arrays.asList(
                new goal.card.mapper.GoalItemMapper(c.contextProvider.get(), true),
                new goal.card.mapper.GoalCardsMapper(c.contextProvider.get())));
        target.setFilteredAvailableGoalsUseCase(new app.goals2.FilterAvailableGoalsUseCase(availableGoals));
    }

    @Override
    public void inject(goals.ui.GoalsViewModel target) {
        target.setUiModelMapper(new goals.ui.CompletedGoalUiModelMapper(c.contextProvider.get()));
        target.setGetCompletedGoalsUseCase(new app.goals.completed.CompletedGoalsObservableProvider(
                new goals.CompletedGoalsRepository(goalsDataSource(), assetRepository())));
    }

    @Override
    public void inject(app.tracking.ui2.GoalDetailsViewModel target) {
        // Here availableGoals feeds the availability loader and the catalog fetcher. goalState
        // feeds the by-key and by-id fetchers and the join, check-in, quit and schedule use cases,
        // so those act on one repository. CatalogGoalLoader and JoinedGoalsObservable get
        // repositories of their own.
        AvailableGoalsRepository availableGoals = new app.goals.GoalsRepository2(goalsDataSource(), assetRepository());
        GoalRepositoryImpl goalState = goalStateRepository();
        target.setPreferencesManager(c.preferencesProvider.get());
        target.setGetCatalogGoalAvailabilityUseCase(new app.goals.domain.AvailableGoalByKeyLoader(availableGoals));
        target.setGetAvailableCatalogGoalUseCase(new app.goals.domain.CatalogGoalsFetcher(availableGoals));
        target.setGetIneligibleCatalogGoalUseCase(new app.goals.domain.CatalogGoalLoader(
                new app.goals.CatalogGoalsRepositoryImpl(goalsDataSource(), assetRepository())));
        target.setGetActiveJoinedGoalByKeyUseCase(new app.goals.domain.JoinedGoalByKeyFetcher(goalState));
        target.setGetJoinedGoalByIdUseCase(new app.goals.domain.JoinedGoalByIdFetcher(goalState));
        target.setJoinGoalUseCase(new app.goals.domain.JoinGoalUseCase(goalState));
        target.setCheckInGoalUseCase(new app.goals.domain.CheckInGoalsUseCase(goalState));
        target.setQuitGoalUseCase(new app.goals.domain.GoalByKeyLoader(goalState));
        target.setJoinedGoalsUseCase(new app.goals2.JoinedGoalsObservable(joinedGoalsRepository()));
        // messagesRepository is called twice, so the completion message loader and
        // PostMessageSeenUseCase work on two separate repositories.
        target.setGetGoalCompletionMessageUseCase(new app.goals.domain.GoalCompletionMessageLoader(messagesRepository()));
        target.setSetGoalScheduleUseCase(new app.goals.domain.ReminderScheduler(goalState));
        target.setPostMessageSeenUseCase(new messages.PostMessageSeenUseCase(messagesRepository()));
        // trackersRepository is also called twice, giving the allowance checker and the last-sync
        // use case separate tracker repositories. The settings and brivafen sources come straight
        // from the parent's activity module.
        target.setCheckTrackerConnectionUseCase(new app.goals.domain.GoalAllowanceChecker(
                c.trackersRepository(), c.preferencesProvider.get(), c.activityModule.provideSettingsSource(),
                c.activityModule.provideBrivafenSource(), app.healthsync.HealthConnectSync.INSTANCE));
        target.setTrackersLastSyncTimeUseCase(new app.trackers.collection.TrackerSummarySingle(c.trackersRepository()));
    }

    @Override
    public void inject(com.norvolio.goalDetails.ui.GoalDetailsActivity target) {
        // The activities get only objects from the parent's scoped providers and build no
        // repositories.
        target.setBrandManager(c.brandThemeProvider.get());
        target.setImageDownloadService(c.imageLoaderProvider.get());
        target.setAnalytics(c.analyticsProvider.get());
    }

    @Override
    public void inject(com.norvolio.goalsList.ui.GoalsListActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
        target.setAnalyticsTracker(c.analyticsProvider.get());
        target.setImageDownloadService(c.imageLoaderProvider.get());
    }

    @Override
    public void inject(com.norvolio.completedGoalsList.ui.CompletedGoalsListActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
        target.setAnalyticsTracker(c.analyticsProvider.get());
        target.setImageDownloadService(c.imageLoaderProvider.get());
    }
}
