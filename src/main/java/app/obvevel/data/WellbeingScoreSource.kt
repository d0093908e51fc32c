package app.obvevel.data

import io.reactivex.Observable
import wellbeing2.WellbeingScore

/**
 * The financial wellbeing score for the home screen section.
 */
interface WellbeingScoreSource {
    fun observeScore(): Observable<WellbeingScore>
}
