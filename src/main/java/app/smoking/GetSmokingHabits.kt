package app.smoking

import app.domain.DomainModelCollection
import bo.p_2
import usecase.ObservableUseCase

class GetSmokingHabits(private val smokingHabitsRepository: SettingsRepository) : ObservableUseCase<DomainModelCollection> {

	override fun invoke(): p_2<DomainModelCollection> {
		// Calls getSmokingHabits with no arguments, unlike the updater, which passes forceRefresh.
		return smokingHabitsRepository.getSmokingHabits()
				.S()
	}
}
