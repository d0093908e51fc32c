/*
 * Supplies the resolver's launch intent as the pending action. createLaunchIntent runs when
 * getPendingAction is called, not when the Single is subscribed.
 */
package app.deeplink

import app.core.IntentResolver
import io.reactivex.Single

class DeeplinkPendingActionSource(
    private val deeplinkingResolver: IntentResolver
) : PendingActionRepository {

    override fun getPendingAction() =
        Single.just(deeplinkingResolver.createLaunchIntent())
}
