package app.points.usecase

import bo.p_2
import support.ObservableProvider

class EarningModelObservable(private val repository: LoyaltyPointsChecker) : ObservableProvider {
    /**
     * Exposes the earning model check through ObservableProvider, after applying S().
     */
    override fun asObservable(): p_2<Any> = repository.checkEarningModel().S()
}
