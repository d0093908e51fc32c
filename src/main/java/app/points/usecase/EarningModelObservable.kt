package app.points.usecase

import io.reactivex.Observable as p_2
import support.ObservableProvider

class EarningModelObservable(private val repository: LoyaltyPointsChecker) : ObservableProvider {
    /**
     * Exposes the earning model check through ObservableProvider, as an Observable.
     */
    override fun asObservable(): p_2<Any> = repository.hasLoyaltyPoints().toObservable()
}
