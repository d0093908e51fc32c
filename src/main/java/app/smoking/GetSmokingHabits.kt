package app.smoking

import app.domain.DomainModelCollection
import io.reactivex.Observable as p_2
import usecase.ObservableUseCase

class GetSmokingHabits(private val smokingHabitsRepository: SettingsRepository) : ObservableUseCase<DomainModelCollection> {

	override fun invoke(): p_2<DomainModelCollection> {
		// Calls getSmokingHabits with no arguments, unlike the updater, which passes forceRefresh.
		return smokingHabitsRepository.getSmokingHabits()
				.toObservable()
	}
}
