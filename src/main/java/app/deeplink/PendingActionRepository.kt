package app.deeplink

import android.content.Intent
import io.reactivex.Single

/**
 * Hands out the action that waits to be run once the main screen shows, such as a deep link that
 * arrived before sign-in.
 */
interface PendingActionRepository {
    fun getPendingAction(): Single<Intent>
}
