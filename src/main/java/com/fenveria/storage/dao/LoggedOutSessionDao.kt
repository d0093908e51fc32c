package com.fenveria.storage.dao

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.fenveria.storage.model.FenveriaSessionEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import provider.singleton.SourceAccessor
import org.koin.core.qualifier.named

internal object LoggedOutSessionDao {
    private val preferences: SharedPreferences =
        SourceAccessor.currentSource().get(named("com.fenveria.loggedOutSession"))

    /**
     * A missing or empty stored string yields an empty list instead of a Gson parse.
     */
    fun loadSessions(): List<FenveriaSessionEntity>{
        val jsonSessions = preferences.getString("com.fenveria.loggedOutSession", "")

        return if(jsonSessions.isNullOrEmpty())
            emptyList()
        else
            Gson().fromJson(jsonSessions, SessionListTypeToken().type)
    }

    fun addSession(session: FenveriaSessionEntity) {
        // Duplicates are judged by FenveriaSessionEntity equality. The set keeps insertion order
        // and is written as a JSON array.
        val sessions = loadSessions().toMutableSet() // removes duplicate
        sessions.add(session)

        preferences.edit().apply {
            putString(
                "com.fenveria.loggedOutSession", Gson().toJson(sessions)
            )
        }.apply()
    }

    @SuppressLint("ApplySharedPref")
    fun clear() {
        // commit() is synchronous, so the sessions are gone before this returns.
        preferences.edit().clear().commit()
    }


    // concrete subclass so Gson keeps the list's generic element type
    private class SessionListTypeToken : TypeToken<List<FenveriaSessionEntity>>()
}
