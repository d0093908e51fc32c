/*
 * Returns the repository's getRewardShopUri Single unchanged, with no added logic.
 */
package app.points.usecase

import io.reactivex.Single

class PointsUseCase(private val pointsRepository: PointsRepository) {

    fun execute(): Single<Any> {
        return pointsRepository.getRewardShopUri()
    }

}
