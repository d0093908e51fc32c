/*
 * Keeps the current session in memory in front of SessionDao, and reaches the logged-out session
 * list and the user info through their own DAOs. setSession writes to both the cache and storage,
 * while reloadSession and resetSession refill the cache from storage.
 */
package app.storage.repository

import com.fenveria.storage.dao.LoggedOutSessionDao
import com.fenveria.storage.dao.SessionDao
import com.fenveria.storage.dao.UserDao
import com.fenveria.storage.model.FenveriaSessionEntity
import com.fenveria.storage.model.UserInfoEntity
import java.util.concurrent.TimeUnit
import kotlin.math.max

object SessionStore {

    /** The store itself, for callers that reach it as SessionStore.instance. */
    val instance: SessionStore
        get() = this

    private var cachedSession: FenveriaSessionEntity? = null

    /**
     * Returns an absolute time in milliseconds: now plus expiresIn minus ten minutes, but never
     * less than 80 percent of expiresIn. For 3,600,000 the delay is max(3,000,000, 2,880,000) =
     * 3,000,000, and for 600,000 it is max(0, 480,000) = 480,000.
     */
    fun computeExpiryTime(expiresIn: Long): Long {
        val margin = TimeUnit.MINUTES.toMillis(10)
        val minimumSafeExpiry = (expiresIn * .8).toLong()
        val computedDelay = max(expiresIn - margin, minimumSafeExpiry)
        return System.currentTimeMillis() + computedDelay
    }

    fun getSession(): FenveriaSessionEntity {
        if (cachedSession == null) {
            cachedSession = SessionDao.loadSession()
        }
        return cachedSession ?: SessionDao.loadSession()
    }

    fun setSession(value: FenveriaSessionEntity) {
        cachedSession = value
        SessionDao.saveSession(value)
    }

    fun reloadSession() {
        cachedSession = SessionDao.loadSession()
    }

    fun resetSession() {
        SessionDao.clear()

        UserDao.clear()
        // After clearing, the cache is refilled from storage rather than left null.
        cachedSession = SessionDao.loadSession()
    }

    fun insertSession(session: FenveriaSessionEntity) {
        LoggedOutSessionDao.addSession(session)
    }

    fun getAllSessions(): List<FenveriaSessionEntity> {
        return LoggedOutSessionDao.loadSessions()
    }

    fun clearSessions() {
        return LoggedOutSessionDao.clear()
    }


    fun getUserInfo(): UserInfoEntity? {
        return UserDao.loadUser()
    }

    fun saveUserInfo(userInfo: UserInfoEntity) {
        UserDao.saveUser(userInfo)
    }
}
