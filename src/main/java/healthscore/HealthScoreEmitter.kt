package healthscore

import com.ralnoto.tracker.legacy.model.beans.Subscores
import io.reactivex.Observable

/**
 * Source of the user's health-score subscores (movement, nutrition, sleep, ...). Implemented by
 * datasource.HealthScoreEmitter, whose implementation keeps the stored values.
 */
interface HealthScoreEmitter {

    /**
     * Emits the current subscores and then every change.
     */
    fun observeSubscores(): Observable<Subscores>

    /**
     * The same stream as [observeSubscores].
     */
    fun subscores(): Observable<Subscores> = observeSubscores()
}
