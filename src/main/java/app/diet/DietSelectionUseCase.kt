package app.diet

import app.domain.DomainModelCollection
import io.reactivex.Single

/**
 * Saves the chosen diet, then reloads the diet section so it shows the saved choice.
 */
class DietSelectionUseCase(private val userRepository: UserRepository) {

    fun selectDiet(diet: String): Single<DomainModelCollection> =
        userRepository.saveDietOption(diet)
            .flatMap { userRepository.getDietOption() }
}
