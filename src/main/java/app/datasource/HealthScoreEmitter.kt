package app.datasource

import com.ralnoto.tracker.legacy.model.beans.Components
import com.ralnoto.tracker.legacy.model.beans.Subscores
import io.reactivex.Observable

/**
 * The stored health score as streams: the score itself (as text), its valid and locked flags, the
 * components and the subscores. Each stream emits the current value first, then every change.
 */
interface HealthScoreEmitter {

    /**
     * The health score as stored, as text; an empty string while there is none.
     */
    fun scores(): Observable<String>

    /**
     * The same stream as [scores].
     */
    fun healthScore(): Observable<String> = scores()

    fun subscores(): Observable<Subscores>

    fun observeSubScores(): Observable<Subscores> = subscores()

    fun components(): Observable<Components>

    fun observeComponents(): Observable<Components> = components()

    fun observeHealthscoreValid(): Observable<Boolean>

    fun observeHsLocked(): Observable<Boolean>
}
