package app.points3

import app.points.usecase.PointsRepository

class PointsSubmitUseCase(private val pointsRepository: PointsRepository) {

    /**
     * Any result from fetchHistory is discarded, so this method returns nothing.
     */
    fun submit(params: String) {
        pointsRepository.fetchHistory(params)
    }
}
