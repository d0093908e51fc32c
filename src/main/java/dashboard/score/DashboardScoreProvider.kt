package dashboard.score

import app.metric.value.DashboardRepository
import bo.Observable
import fp.CollectionUtils
import mg.GetComparisonSectionUseCase

class DashboardScoreProvider(private var dashboardRepository: DashboardRepository) : GetComparisonSectionUseCase {

    override fun invoke(): Observable {
        return dashboardRepository.getDashboardScores(scoreOrder)
            .F(bp.a_2.a())
            .l { dashboardRepository.cancel() }
            .toObservable()
    }

    companion object {

        /**
         * The order in which dashboard scores are requested. It is shared by all calls and passed
         * to getDashboardScores unchanged.
         */
        private val scoreOrder = CollectionUtils.listOf(arrayOf(2, 3, 1, 4, 5, 6))
    }
}
