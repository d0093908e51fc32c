package datasource

import com.ralnoto.tracker.legacy.model.beans.Components
import com.ralnoto.tracker.legacy.model.beans.Subscores
import io.reactivex.Observable

/**
 * The health-score values kept on the device, one stream per stored value; each starts with the
 * stored value. The one implementation (healthscore.prefs.HealthScoreRepository) is handed to
 * every score repository, so this type also serves the narrower emitter interfaces they take.
 */
interface HealthScoreEmitter :
    healthscore.HealthScoreEmitter,
    app.healthscoredata.HealthScoreEmitter,
    app.datasources.HealthScoreEmitter,
    app.datasource.HealthScoreEmitter {

    val componentsStream: Observable<Components?>
    val subscoresStream: Observable<Subscores>
    val lockedFlagStream: Observable<Boolean?>
    val valueStream: Observable<String>
    val validFlagStream: Observable<Boolean?>

    override fun observeSubscores(): Observable<Subscores> = subscoresStream

    override fun subscores(): Observable<Subscores> = subscoresStream

    override fun observeScores(): Observable<Subscores> = subscoresStream

    override fun healthScores(): Observable<Components> = componentsStream.ofType(Components::class.java)

    override fun components(): Observable<Components> = healthScores()

    override fun scores(): Observable<String> = valueStream

    override fun observeHealthscoreValid(): Observable<Boolean> =
        validFlagStream.ofType(Boolean::class.javaObjectType)

    override fun observeHsLocked(): Observable<Boolean> =
        lockedFlagStream.ofType(Boolean::class.javaObjectType)
}
