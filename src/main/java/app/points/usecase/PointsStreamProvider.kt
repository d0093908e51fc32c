/*
 * Exposes the repository's frequency flow as an Observable.
 */
package app.points.usecase

import io.reactivex.Observable
import usecase.FlowUseCase

class PointsStreamProvider(private val pointsRepository: PointsRepository) : FlowUseCase {

    override fun invoke(): Observable<Any> {
        // cancel runs only when a subscriber disposes, not on completion or error.
        return pointsRepository.getFrequencyFlow().toObservable().doOnDispose {
            pointsRepository.cancel()
        }
    }
}
