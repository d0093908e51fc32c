package indulgences

import io.reactivex.Observable

/**
 * The self-control (indulgences) score, emitted again whenever the health score changes.
    }

    /**
import app.indulgences.IndulgencesRepository
import io.reactivex.Observable

/**
 * The self-control (indulgences) subscore of the health score, for the smoking habits screen: emits
 * again whenever the health score changes.
 */
class IndulgencesUseCase(private val indulgencesRepository: IndulgencesRepository) {

    operator fun invoke(): Observable<TrackerItemHolder> =
        indulgencesRepository.healthScores.map { TrackerItemHolder(it.potionScore) }
}
