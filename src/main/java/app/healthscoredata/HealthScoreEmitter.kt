package app.healthscoredata

import com.ralnoto.tracker.legacy.model.beans.Subscores
import io.reactivex.Observable

/**
 * Source of the health-score subscores as read by the self-control (indulgences) repository.
 */
interface HealthScoreEmitter {

    /**
     * Emits the current subscores and then every change.
     */
    fun observeScores(): Observable<Subscores>
}
