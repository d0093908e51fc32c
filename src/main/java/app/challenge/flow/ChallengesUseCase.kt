/*
 * Builds the challenges section as one collection: it reads the repository's items, falls back to
 * the empty state for index 0 when there are none, and adds the challenge state where needed, with
 * a NoOpProvider placed first in each emission.
 */
package app.challenge.flow

import app.challenges2.ChallengeEmptyStates
import app.domain.DomainModel
import app.domain.DomainModelCollection
import section.ObservableUseCase
import io.reactivex.Observable
import io.reactivex.Single

class ChallengesUseCase(
    private val challengesSectionRepository: ChallengeEmptyStates
) : ObservableUseCase {

  override fun invoke(): Observable<DomainModelCollection> {
    return challengesSectionRepository.getEmptyState()
        .flatMap { list ->
          // No items yet: load the empty state and only add the challenges when it asks for them
          if (list.isEmpty()) {
            challengesSectionRepository.getEmptyStateFor(0).flatMap { emptyStateDomainModel ->
              if (emptyStateDomainModel.isEmpty) {
                // An empty state flagged isEmpty is kept, and the challenge state follows it.
                Single.just(listOf<DomainModel>(emptyStateDomainModel) + challengesSectionRepository.getChallengeState())
              } else {
                Single.just(listOf<DomainModel>(emptyStateDomainModel))
              }
            }
          } else {
            // Existing items keep their order, and the challenge state comes after them.
            Single.just(list + challengesSectionRepository.getChallengeState())
          }
        }
        .map { DomainModelCollection(listOf(NoOpProvider()) + it) }
        .toObservable()
  }
}
