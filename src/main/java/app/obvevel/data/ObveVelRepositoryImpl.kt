/*
 * Turns the data source's model stream into a WellbeingScore stream, one score for each model
 * emitted.
 */
package app.obvevel.data

import io.reactivex.Observable
import obvevel.ObveVelDataSource
import wellbeing2.WellbeingScore

class ObveVelRepositoryImpl(
    private val obveVelDataSource: ObveVelDataSource
) : WellbeingScoreSource {
    override fun observeScore(): Observable<WellbeingScore> {
        return obveVelDataSource.observeDataModel().map {
            // Only the model's score is kept. Errors and completion from the source pass through
            // map unchanged.
            WellbeingScore(it.score)
        }
    }
}
