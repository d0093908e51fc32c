package indulgences

import app.indulgences.IndulgencesRepository
import io.reactivex.Observable

/**
 * The self-control (indulgences) score, emitted again whenever the health score changes.
 */
class IndulgencesUseCase(private val indulgencesRepository: IndulgencesRepository) {

    operator fun invoke(): Observable<TrackerItemHolder> =
        indulgencesRepository.healthScores.map { TrackerItemHolder(it.potionScore) }
}
