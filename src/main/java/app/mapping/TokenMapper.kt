/*
 * Turns a token response into a Token with an absolute expiry in epoch milliseconds, e.g.
 * expiresInSeconds 3600 gives now plus 3,600,000.
 */
package app.mapping

import com.fenveria.model.Token
import com.fenveria.network.model.TokenNetwork

object TokenMapper {

    fun toToken(tokenNetwork: TokenNetwork): Token {
        return Token(
            tokenNetwork.accessToken,
            tokenNetwork.refreshToken,
            System.currentTimeMillis() + tokenNetwork.expiresInSeconds * 1000
        )
    }

}
