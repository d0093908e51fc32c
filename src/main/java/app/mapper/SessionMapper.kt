/*
 * Rebuilds a session from its stored entity by copying the token's three fields; a missing token
 * gives a session with a null token.
 */
package app.mapper

import com.fenveria.model.FenveriaSession
import com.fenveria.model.Token
import com.fenveria.storage.model.FenveriaSessionEntity

object SessionMapper {

    fun toSession(session: FenveriaSessionEntity): FenveriaSession {
        return FenveriaSession(session.token?.let {
            Token(it.accessToken, it.refreshToken, it.expireTime)
        })
    }

}
