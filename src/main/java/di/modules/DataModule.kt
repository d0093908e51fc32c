/*
 * Factory methods that build data-layer objects from the dependencies passed in. Each call creates
 * a new instance, and the module itself holds no state.
 */
package di.modules

import android.content.Context
import app.deeplink3.CampaignMapper
import app.feed.FeedAdapter
import app.core.IntentResolver
import app.imageloading.ImageLoader
import app.points.usecase.PointsRepository
import app.points2.PointsDataSource
import app.rewards.PointsRepositoryImpl
import app.rewards.RewardsPointsMapper
import app.tags2.AssetRepository
import brand.BrandTheme
import datasource.CatalogUriDataSource
import program.repository.ProgramsDataSource
import programs.ProgramListRepository
import promotion.ProgramsRepository

class DataModule {

    fun provideDataDomainModelMapper(): RewardsPointsMapper {
        return RewardsPointsMapper()
    }

    /**
     * Returns a new FeedAdapter, passing the theme, intent resolver and image loader in this
     * argument order.
     */
    fun provideBrandResources(brandManager: BrandTheme, deeplinkingResolver: IntentResolver, imageDownloadService: ImageLoader): FeedAdapter {
        return FeedAdapter(brandManager, deeplinkingResolver, imageDownloadService)
    }

    fun provideCatalogRepository(
        catalogUriNetworkDataSource: CatalogUriDataSource,
        pointsDataSource: PointsDataSource,
        dataDomainModelMapper: RewardsPointsMapper,
        mediumDataSource: AssetRepository
    ): PointsRepository {
        // Combines the catalog URI source, points source, mapper and asset repository into one
        // PointsRepositoryImpl, which callers see only through the PointsRepository interface from
        // app.points.usecase.
        return PointsRepositoryImpl(
            catalogUriNetworkDataSource,
            pointsDataSource,
            dataDomainModelMapper,
            mediumDataSource
        )
    }

    /**
     * Each call builds a new CampaignMapper from the given Context.
     */
    fun provideLocalStorage(appContext: Context): CampaignMapper {
        return CampaignMapper(appContext)
    }

    /**
     * Exposes ProgramListRepository as ProgramsRepository over the programs data source.
     */
    fun providePromotionsRepository(dataSource: ProgramsDataSource): ProgramsRepository {
        // The result is the ProgramsRepository that RepositoryModule.providePromotionsUseCase
        // takes as its input.
        return ProgramListRepository(dataSource)
    }
}
