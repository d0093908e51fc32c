/*
 * Converts Subscores to IndulgencesScore by rounding indulgences to the nearest Int: 72.4 gives
 * 72, 72.5 gives 73, and null stays null.
 */
package app.healthscore9

import app.indulgences.IndulgencesScore
import com.ralnoto.tracker.legacy.model.beans.Subscores
import kotlin.math.roundToInt

object SubscoresToScoreMapper {
    fun toScore(hsSubscores: Subscores): IndulgencesScore {
        return IndulgencesScore(
            potionScore = hsSubscores.indulgences?.let {
                it.roundToInt()
            }
        )
    }
}
