package app.points.usecase

import io.reactivex.Single as y_2

class PointsUseCase(private val pointsRepository: PointsRepository) {

    fun execute(): y_2<Any> {
        // Returns the repository's fetch result unchanged, with no extra mapping.
        return pointsRepository.getRewardShopUri()
    }

}
