package app.points.usecase

import io.reactivex.Observable
import support.ObservableProvider

class EarningModelObservable(private val repository: LoyaltyPointsChecker) : ObservableProvider {
    /**
     * Exposes the earning model check through ObservableProvider, as an Observable.
     */
    override fun asObservable(): Observable<Any> = repository.hasLoyaltyPoints().toObservable()
}
