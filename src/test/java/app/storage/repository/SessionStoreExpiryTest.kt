package app.storage.repository

import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The token is refreshed ahead of its expiry: ten minutes early, but never before 80% of its
 * lifetime has passed.
 */
class SessionStoreExpiryTest {

    private fun assertRefreshAfter(expiresIn: Long, expectedDelay: Long) {
        val before = System.currentTimeMillis()
        val refreshTime = SessionStore.computeExpiryTime(expiresIn)
        val after = System.currentTimeMillis()
        assertTrue("refresh at $refreshTime", refreshTime in (before + expectedDelay)..(after + expectedDelay))
    }

    @Test
    fun longLivedTokenIsRefreshedTenMinutesBeforeExpiry() {
        // one hour: 60 - 10 minutes = 50 minutes, more than 80% (48 minutes)
        assertRefreshAfter(3_600_000L, 3_000_000L)
    }

    @Test
    fun shortLivedTokenIsRefreshedAfterEightyPercentOfItsLifetime() {
        // thirty minutes: 30 - 10 = 20 minutes would be too early, 80% is 24 minutes
        assertRefreshAfter(1_800_000L, 1_440_000L)
    }
}
