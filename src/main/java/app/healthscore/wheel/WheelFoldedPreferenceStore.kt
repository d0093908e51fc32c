/*
 * Exposes the wheel-folded preference as a stream. The subject starts with the stored value and is
 * pushed the new value whenever the preference changes under its key, while changes to other keys
 * are ignored. Folding is written through the preferences, so subscribers only learn of it through
 * the change listener.
 */
package app.healthscore.wheel

import android.content.SharedPreferences
import app.model.ContentModel
import com.ralnoto.tracker.legacy.utils.AppPreferences
import io.reactivex.subjects.BehaviorSubject

class WheelFoldedPreferenceStore(sharedPreferencesManager: AppPreferences) : ContentModel,
    SharedPreferences.OnSharedPreferenceChangeListener {

    private val preferences = sharedPreferencesManager
    private val wheelFoldedSubject =
        BehaviorSubject.createDefault(sharedPreferencesManager.isWheelFolded())

    init {
        sharedPreferencesManager.preferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun getMetadata(): BehaviorSubject<Boolean> = wheelFoldedSubject

    fun setWheelFolded(folded: Boolean) = preferences.setWheelFolded(folded)

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when (key) {
            "WHEEL_FOLDED" -> getMetadata().onNext(preferences.isWheelFolded())
        }
    }
}
