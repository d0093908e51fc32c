/*
 * Saves the smoking status, waits on a health-score update, then wraps the settings in a domain
 * collection. Each update emission re-emits the saved settings, so an update that emits nothing
 * yields no collection.
 */
package app.smoking

import app.domain.DomainModelCollection
import app.healthscore.wheel.HealthScoreUpdateRepository
import io.reactivex.Observable
import sections.AvailableProgramsSectionUseCase

class SmokingHabitsUpdater(private val smokingHabitsRepository : SettingsRepository,
                           private val healthscoreUpdateRepository: HealthScoreUpdateRepository
) : AvailableProgramsSectionUseCase {

  override fun observeSmokingHabits(forceRefresh: Boolean): Observable<DomainModelCollection> {
    return smokingHabitsRepository.saveSmokingStatus(forceRefresh)
        .toObservable()
        // wait for the health score update, then pass the lifestyle data on
        .flatMap { settings -> healthscoreUpdateRepository.updateHealthScore().map { settings } }
        .map {lifestyle ->
          DomainModelCollection(lifestyle.smokingNow?.let { listOf(SmokingStatusItem(it)) } ?: emptyList())
        }
  }
}
