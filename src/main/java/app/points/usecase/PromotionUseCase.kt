/*
 * Unpacks a key and boolean subKey pair and passes both to getPromotions unchanged.
 */
package app.points.usecase

import io.reactivex.Single

class PromotionUseCase(private val promotionRepository: PromotionRepository) {

    fun execute(params: Pair<String, Boolean>): Single<Any> {
        val (key, subKey) = params
        return promotionRepository.getPromotions(key, subKey)
    }
}
