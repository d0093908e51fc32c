/*
 * Adapts the repository's smoking-habits result into an Observable, so callers of this use case
 * always receive an Observable.
 */
package app.smoking

import app.domain.DomainModelCollection
import io.reactivex.Observable
import usecase.ObservableUseCase

class GetSmokingHabits(private val smokingHabitsRepository: SettingsRepository) : ObservableUseCase<DomainModelCollection> {

	override fun invoke(): Observable<DomainModelCollection> {
		return smokingHabitsRepository.getSmokingHabits()
				.toObservable()
	}
}
