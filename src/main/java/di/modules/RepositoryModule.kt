/*
 * Builds the points and earnings chain. Retrofit services become a PointsDataSource, that source
 * becomes a LoyaltyPointsChecker, and the checker is exposed as an ObservableProvider, so the
 * methods feed one another in that order. Each call creates a new object and keeps no state.
 */
package di.modules

import app.di.RetrofitServiceProvider
import app.earning.ResultHandler
import app.feed.PointsDialogNavigator
import app.points.usecase.EarningModelObservable
import app.points.usecase.LoyaltyPointsChecker
import app.points.usecase.PointsUseCase
import app.points2.PointsDataSource
import app.points2.PointsRepository
import app.rewards.PointsCheckRepository
import support.ObservableProvider
import promotion.PromotionEarningsProvider
import promotion.ProgramsRepository

class RepositoryModule {

    fun provideCheckEarningModel(checkEarningModelRepository: LoyaltyPointsChecker): ObservableProvider {
        return EarningModelObservable(checkEarningModelRepository)
    }

    fun provideEarningsRepository(pointsDataSource: PointsDataSource): LoyaltyPointsChecker {
        return PointsCheckRepository(pointsDataSource)
    }

    fun providePromotionsUseCase(promotionsRepository: ProgramsRepository): PromotionEarningsProvider {
        return PromotionEarningsProvider(promotionsRepository)
    }

    /**
     * The parameter type is written in full because the imported app.points2.PointsRepository is a
     * different class with the same simple name.
     */
    fun providePointsUseCase(pointsRepository: app.points.usecase.PointsRepository): PointsUseCase {
        return PointsUseCase(pointsRepository)
    }

    fun providePointsDataSource(retrofitServices: RetrofitServiceProvider): PointsDataSource {
        // This builds the app.points2 PointsRepository, which is typed as PointsDataSource, the
        // input provideEarningsRepository expects.
        return PointsRepository(retrofitServices)
    }

    fun provideNavigator(pointsActivityClass: Class<*>): ResultHandler {
        // The activity to open is passed as a Class object, so this module never creates or
        // references the activity instance.
        return PointsDialogNavigator(pointsActivityClass)
    }

}
