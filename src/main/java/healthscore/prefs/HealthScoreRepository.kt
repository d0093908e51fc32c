/*
 * Mirrors health score values held in SharedPreferences as BehaviorSubjects. Each subject is
 * seeded from the stored value at construction, so a new subscriber gets the current value at
 * once. The instance registers itself as a preference change listener when it is built. Whenever a
 * known key changes, it re-reads the matching value and pushes it into the corresponding stream.
 * After release unregisters the listener, the streams keep their last values but stop updating.
 */
package healthscore.prefs

import android.content.SharedPreferences
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.Components
import com.ralnoto.tracker.legacy.model.beans.Subscores
import com.ralnoto.tracker.legacy.utils.AppPreferences
import io.reactivex.subjects.BehaviorSubject
import datasource.HealthScoreEmitter
import healthscore.domain.HealthscoreMeDomainModel

/**
 * Repository that keeps track of health score values on SharedPreferences.
 * [HealthScoreRepository] emits changes to any healthscore value present in SharedPreferences.
 */
class HealthScoreRepository(
    private var sharedPreferencesManager: AppPreferences
): HealthScoreEmitter, SharedPreferences.OnSharedPreferenceChangeListener {

    override val componentsStream = BehaviorSubject.createDefault<Components?>(readComponents())
    override val subscoresStream = BehaviorSubject.createDefault<Subscores>(readSubscores())
    override val lockedFlagStream = BehaviorSubject.createDefault<Boolean?>(sharedPreferencesManager.isHsLockedFlag)
    /**
     * A missing score is held as an empty string rather than null, and observeHealthScore filters
     * empty strings out.
     */
    override val valueStream = BehaviorSubject.createDefault<String>(sharedPreferencesManager.hsValue ?: "")
    override val validFlagStream = BehaviorSubject.createDefault<Boolean?>(sharedPreferencesManager.hsValidFlag)
    /**
     * Unlike the other streams this one is private and is read only through observeHealthScore. A
     * missing avatar also becomes an empty string.
     */
    private val avatarSubject: BehaviorSubject<String?> =
        BehaviorSubject.createDefault<String?>(sharedPreferencesManager.userAvatar ?: "")

    init {
        // The listener is registered here and removed only by release, so each instance keeps
        // receiving callbacks until release is called.
        sharedPreferencesManager.preferences.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Emits nothing until a non-empty score has arrived, because combineLatest waits for both
     * streams. distinctUntilChanged drops consecutive repeated score and avatar pairs.
     */
    fun observeHealthScore(): Observable<HealthscoreMeDomainModel> {
        val nonEmptyValues = valueStream.filter { it.isNotEmpty() }
        return Observable.combineLatest(
            nonEmptyValues, avatarSubject,
            { healthscore: String, avatarUri: String? ->
                HealthscoreMeDomainModel(
                    healthscore,
                    avatarUri
                )
            })
            .distinctUntilChanged()
    }

    fun release() {
        sharedPreferencesManager.preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Each component is null when its stored value is absent. Components takes the values in body,
     * feelings, movement order.
     */
    private fun readComponents(): Components {
        val movement = sharedPreferencesManager.hsValueMovement?.toFloat()
        val body = sharedPreferencesManager.hsValueBody?.toFloat()
        val feelings = sharedPreferencesManager.hsValueFeelings?.toFloat()
        return Components(body, feelings, movement)
    }

    private fun readSubscores(): Subscores {
        return sharedPreferencesManager.hsSubscoresValues
    }

    /**
     * Keys are matched exactly. Each recognized key re-reads the whole value for its stream rather
     * than only the changed preference. Any other key, including a null key, is ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when (key) {
            "HS_VALID_FLAG" -> validFlagStream.onNext(
                sharedPreferencesManager.hsValidFlag
            )
            "USER_AVATAR" -> {
                avatarSubject.onNext(sharedPreferencesManager.userAvatar ?: "")
            }
            "HS_VALUE" -> {
                valueStream.onNext(
                    sharedPreferencesManager.hsValue ?: ""
                )
            }
            "HS_VALUE_BODY" -> componentsStream.onNext(
                readComponents()
            )
            "HS_VALUE_FEELINGS" -> componentsStream.onNext(
                readComponents()
            )
            "HS_VALUE_LIFESTYLE" -> componentsStream.onNext(
                readComponents()
            )
            "HS_VALUE_MOVEMENT" -> subscoresStream.onNext(
                readSubscores()
            )
            "HS_VALUE_NUTRITION" -> subscoresStream.onNext(
                    readSubscores()
            )
            "HS_VALUE_SLEEP" -> subscoresStream.onNext(
                readSubscores()
            )
            "HS_VALUE_INDULGENCES" -> subscoresStream.onNext(
                readSubscores()
            )
            "HS_VALUE_STRESS" -> subscoresStream.onNext(
                readSubscores()
            )
            "HS_VALUE_MINDFULNESS" -> subscoresStream.onNext(
                readSubscores()
            )
            "HS_LOCKED_FLAG" -> lockedFlagStream.onNext(
                sharedPreferencesManager.isHsLockedFlag
            )
            else -> {
            }
        }
    }
}
