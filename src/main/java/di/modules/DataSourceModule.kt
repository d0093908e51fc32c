/*
 * Wraps two data sources in repositories: the user source becomes an AwoStatusChecker, and the
 * programs source becomes a PromotionRepository. Each is returned only through its interface, and
 * each call builds a new instance.
 */
package di.modules

import app.points.usecase.AwoStatusChecker
import app.points.usecase.PromotionRepository
import app.rewards.AwoStatusRepository
import app.rewards.ProgramPromotionsRepository
import datasource.UserDataSource
import program.repository.ProgramsDataSource

class DataSourceModule {

    fun provideCatalogDataSource(dataSource: UserDataSource): AwoStatusChecker {
        return AwoStatusRepository(dataSource)
    }

    fun provideDashboardDataSource(dataSource: ProgramsDataSource): PromotionRepository {
        return ProgramPromotionsRepository(dataSource)
    }

}
