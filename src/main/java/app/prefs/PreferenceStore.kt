/*
 * Wraps one private SharedPreferences file, named by the subclass, holding an id, an enabled flag
 * with its enable timestamp, a sync time, string sets and longs. Subclasses supply every key name.
 * A separate in-memory map holds a per-key cached flag that is never written to disk.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.paging2.FenveriaSdk
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

abstract class PreferenceStore {
    /**
     * Process-local only: starts empty on each launch, and clear() does not reset it.
     */
    private val cache = ConcurrentHashMap<String, Boolean>()
    /**
     * Opened while the base class is constructed, so the subclass's getPreferencesName() runs
     * before the subclass's own fields are initialised. FenveriaSdk.context must also be ready by
     * then.
     */
    private val prefs: SharedPreferences = FenveriaSdk.context.getSharedPreferences(
        getPreferencesName(),
        Context.MODE_PRIVATE
    )

    abstract fun getPreferencesName(): String
    abstract fun getCacheKey(): String
    abstract fun getSyncTimeKey(): String
    abstract fun getTimestampKey(): String
    abstract fun getIdKey(): String

    /**
     * Yields an empty string, not null, when no id has been stored.
     */
    val id: String?
        get() = prefs.getString(getIdKey(), "")

    fun setId(id: String) {
        val editor = prefs.edit()
        editor.putString(getIdKey(), id)
        editor.apply()
    }

    /**
     * The enabled flag uses the preferences file name itself as its key.
     */
    val isEnabled: Boolean
        get() = prefs.getBoolean(getPreferencesName(), false)

    fun setEnabled(enabled: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean(getPreferencesName(), enabled)
        // Only enabling records a timestamp; disabling keeps the last enable time.
        if (enabled) {
            editor.putLong(getTimestampKey(), Date().time)
        }
        editor.apply()
    }

    val syncTime: Long
        get() = prefs.getLong(getSyncTimeKey(), 0)

    fun setCached(cached: Boolean) {
        cache[getCacheKey()] = cached
    }

    val isCached: Boolean
        get() = cache[getCacheKey()] ?: false

    fun getStringSet(key: String): Set<String> =
        prefs.getStringSet(key, emptySet()) ?: emptySet()

    /**
     * The set is copied before adding, because Android requires that the set returned by
     * getStringSet not be modified.
     */
    fun addToStringSet(key: String, id: String) {
        val editor = prefs.edit()
        val stringSet = getStringSet(key).toMutableSet()
        stringSet.add(id)
        editor.putStringSet(key, stringSet)
        editor.apply()
    }

    fun addAllToStringSet(key: String, ids: List<String>) {
        val editor = prefs.edit()
        val stringSet = getStringSet(key).toMutableSet()
        stringSet.addAll(ids)
        editor.putStringSet(key, stringSet)
        editor.apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    fun getLong(key: String): Long {
        return prefs.getLong(key, 0)
    }

    fun setLong(value: Long, key: String) {
        val editor = prefs.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    /**
     * The value goes to the given key and to the sync-time key in one edit, so both are applied
     * together.
     */
    fun setLongAndSyncTime(value: Long, key: String) {
        val editor = prefs.edit()
        editor.putLong(key, value)
        editor.putLong(getSyncTimeKey(), value)
        editor.apply()
    }
}
