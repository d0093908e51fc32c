/*
 * Saves one user's profile in the "com.fenveria.user" preferences and rebuilds it as a
 * UserInfoEntity. The stored id decides whether a user exists: loadUser returns null without it,
 * and otherwise fills every other field with a default when it is absent.
 */
package com.fenveria.storage.dao

import android.content.SharedPreferences
import com.fenveria.storage.model.NameEntity
import com.fenveria.storage.model.UserInfoEntity
import provider.singleton.SourceAccessor
import org.koin.core.qualifier.named

internal object UserDao {

    private val preferences: SharedPreferences =
        SourceAccessor.currentSource().get(named("com.fenveria.user"))

    fun loadUser(): UserInfoEntity? {
        // The default here is null, unlike the other keys, so an absent id can be told apart from
        // a stored one.
        val id = preferences.getString("com.fenveria.user.id", null)
        if (id != null) {
            val email = preferences.getString("com.fenveria.user.email", "")
            // Name parts are coerced to "" so that NameEntity always gets non-null strings.
            val displayName = preferences.getString("com.fenveria.user.displayName", "") ?: ""
            val lastName = preferences.getString("com.fenveria.user.lastName", "") ?: ""
            val firstName = preferences.getString("com.fenveria.user.firstName", "") ?: ""
            // A user saved with a null name comes back with a NameEntity of three empty strings,
            // not with a null name.
            val name = NameEntity(displayName, lastName, firstName)
            val joinTime = preferences.getLong("com.fenveria.user.joinTime", 0L)
            return UserInfoEntity(id, email, name, joinTime)
        }

        return null
    }

    fun saveUser(userInfo: UserInfoEntity) {
        preferences.edit().apply {
            putString("com.fenveria.user.id", userInfo.id)
            putString("com.fenveria.user.email", userInfo.email)
            putString("com.fenveria.user.displayName", userInfo.name?.displayName ?: "")
            putString("com.fenveria.user.lastName", userInfo.name?.lastName ?: "")
            putString("com.fenveria.user.firstName", userInfo.name?.firstName ?: "")
            // A null joinTime is stored as 0, and loadUser then returns 0 for it.
            putLong("com.fenveria.user.joinTime", userInfo.joinTime ?: 0L)
            apply()
        }
    }

    /**
     * Removes every key in the "com.fenveria.user" preferences, not only the keys written above.
     */
    fun clear() {
        preferences.edit().clear().apply()
    }
}
