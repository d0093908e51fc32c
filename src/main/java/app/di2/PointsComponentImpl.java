/*
 * Fills the points screens, their view models and charts from the application graph held in c.
 * Most setters take values straight from c's providers and modules. The points view model's use
 * cases all wrap the one repository that pointsRepository() builds on first use and then keeps in
 * this component. Adapters, mappers and use cases made with new inside an inject call are fresh on
 * each call, so only that repository and what c's providers return are shared between targets.
 */
package app.di2;

import app.deeplink3.CampaignMapper;
import app.di.RetrofitServiceProvider;
import app.feed.FeedAdapter;
import app.feed.PointsViewModel;
import app.points.usecase.CheckAwoUseCase;
import app.points.usecase.PointsKeyRemover;
import app.points.usecase.PointsRepository;
import app.points.usecase.PointsStreamProvider;
import app.points.usecase.PointsUseCase;
import app.points3.PointsHistoryUseCase;
import app.points3.PointsSubmitUseCase;
import app.points3.SaveSubCategoriesUseCase;
import app.promotion.PromotionViewModel;
import app.rewards.AwoStatusRepository;
import app.rewards.PointsRepositoryImpl;
import app.rewards.RewardsPointsMapper;
import app.tags2.AssetRepository;
import com.fenveria.points.ui.PointsActivity;
import com.fenveria.points.ui.charts.LinesChart;
import com.fenveria.points.ui.charts.PointsChart;
import com.fenveria.points.ui.promotion.PromotionActivity;
import location.LocationSubcomponent;

/**
 * The points component of the application graph (one per getLocationComponent call): fills the
 * points screens, their view models and charts. One points repository is made per component, so
 * the use cases of a screen share its loaded campaigns and history (filters work on that state).
 * The promotions of the info tab and the promotion screen read the programs data source.
 */
final class PointsComponentImpl implements LocationSubcomponent {

    /**
     * The application graph; every provider and module this component reads comes from it.
     */
    private final AppComponentFactory c;
    /**
     * Null until pointsRepository() first runs; after that the same instance is handed out for as
     * long as this component object lives.
     */
    private PointsRepository pointsRepository;

    PointsComponentImpl(AppComponentFactory component) {
        this.c = component;
    }

    /**
     * Builds the repository lazily, and only once: later calls return the cached instance, so
     * every view model injected through this component sees the same loaded state.
     */
    private PointsRepository pointsRepository() {
        if (pointsRepository == null) {
            // Fetched once so the URIs source, the points source and the asset repository are all
            // built over the same services instance.
            RetrofitServiceProvider retrofitServices = c.retrofitServicesProvider.get();
            pointsRepository = new PointsRepositoryImpl(
                    c.featuresModule.provideUrisDataSource(retrofitServices),
                    c.pointsRepositoryModule.providePointsDataSource(retrofitServices),
                    new RewardsPointsMapper(),
                    new AssetRepository(retrofitServices));
        }
        return pointsRepository;
    }

    @Override
    public void inject(PointsActivity target) {
        // The points page adapter is created anew on every inject; theme, intent resolver and
        // image loader come from c's providers.
        target.setPointsPageAdapter(new FeedAdapter(
                c.brandThemeProvider.get(), c.intentResolverProvider.get(), c.imageLoaderProvider.get()));
        target.setHistoryPageAdapter(c.activityModule.provideBrandedAnalyticsSource(
                c.brandThemeProvider.get(), c.imageLoaderProvider.get()));
        target.setBrandManager(c.brandThemeProvider.get());
        target.setImageDownloadService(c.imageLoaderProvider.get());
        target.setSharedPreferencesManager(c.preferencesProvider.get());
        target.setAnalytics(c.analyticsProvider.get());
    }

    @Override
    public void inject(PointsViewModel target) {
        // Fetched once here so the five points use cases below and the reward-shop link use case
        // all wrap the same repository instance.
        PointsRepository repository = pointsRepository();
        target.setPointsUseCase(new PointsStreamProvider(repository));
        target.setHistoryUseCase(new PointsHistoryUseCase(repository));
        target.setFilterHistoryUseCase(new SaveSubCategoriesUseCase(repository));
        target.setFilterFrequencyUseCase(new PointsKeyRemover(repository));
        target.setMonthlyBrowsingUseCase(new PointsSubmitUseCase(repository));
        target.setPointsUiMapper(new CampaignMapper(c.contextProvider.get()));
        // The AWO check bypasses the points repository and reads the user source that the core
        // module builds from the retrofit services.
        target.setCheckAwoUseCase(new CheckAwoUseCase(new AwoStatusRepository(
                c.coreModule.provideUserSource(c.retrofitServicesProvider.get()))));
        target.setRewardShopLinkUseCase(c.pointsRepositoryModule.providePointsUseCase(repository));
        // Promotions come from the programs data source through a DataModule created on the spot,
        // not from the points repository.
        target.setGetPromotionUseCase(c.pointsRepositoryModule.providePromotionsUseCase(
                new di.modules.DataModule().providePromotionsRepository(c.programsDataSource())));
    }

    @Override
    public void inject(PromotionActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
        target.setAnalytics(c.analyticsProvider.get());
        target.setImageDownloadService(c.imageLoaderProvider.get());
    }

    @Override
    public void inject(PromotionViewModel target) {
        // Builds its own promotion use case over a dashboard data source of the same programs data
        // source the points view model reads; nothing here touches the points repository.
        target.setGetPromotionUseCase(new app.points.usecase.PromotionUseCase(
                new di.modules.DataSourceModule().provideDashboardDataSource(c.programsDataSource())));
    }

    /**
     * Both chart types need only the brand theme.
     */
    @Override
    public void inject(PointsChart target) {
        target.setBrandManager(c.brandThemeProvider.get());
    }

    @Override
    public void inject(LinesChart target) {
        target.setBrandManager(c.brandThemeProvider.get());
    }
}
