package app.datasources

import com.ralnoto.tracker.legacy.model.beans.Components
import io.reactivex.Observable

/**
 * Source of the health-score components (lifestyle, body, feeling).
 */
interface HealthScoreEmitter {

    /**
     * Emits the current components and then every change.
     */
    fun healthScores(): Observable<Components>
}
