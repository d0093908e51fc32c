package app.indulgences

import io.reactivex.Observable

/**
 * The self-control (indulgences) subscore of the health score.
 */
interface IndulgencesRepository {
    val healthScores: Observable<IndulgencesScore>
}
