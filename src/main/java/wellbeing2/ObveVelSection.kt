package wellbeing2

import app.domain.DomainModelCollection
import app.obvevel.data.WellbeingScoreSource
import io.reactivex.Observable
import section.ObservableUseCase

/**
 * The financial wellbeing section of a page: each score the source emits becomes a collection
 * holding that score.
 */
class ObveVelSection(private val wellbeingScoreSource: WellbeingScoreSource) : ObservableUseCase {

    override fun invoke(): Observable<DomainModelCollection> =
        wellbeingScoreSource.observeScore()
            .map { score -> DomainModelCollection(listOf(score)) }
}
