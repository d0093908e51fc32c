/*
 * Exposes the repository's history for the given params as an Observable and cancels the
 * repository request when the subscriber disposes.
 */
package app.points3

import app.points.usecase.PointsRepository
import app.usecase.AvailableCyvoTiaUseCase
import io.reactivex.Observable

class PointsHistoryUseCase(private val pointsRepository: PointsRepository) :
    AvailableCyvoTiaUseCase {

    fun getHistory(params: String): Observable<*> {
        return pointsRepository.getHistoryFlow(params).toObservable()
            .doOnDispose(this::cancelHistoryRequest)
    }

    private fun cancelHistoryRequest() {
        pointsRepository.cancel()
    }
}
