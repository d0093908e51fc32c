package app.diet

import app.domain.DomainModelCollection
import io.reactivex.Observable

/**
 * The diet section of the nutrition screen (its title, then the user's diet or the selection row).
 */
class DietOptionsUseCase(private val userRepository: UserRepository) {

    operator fun invoke(): Observable<DomainModelCollection> = userRepository.getDietOption().toObservable()
}
