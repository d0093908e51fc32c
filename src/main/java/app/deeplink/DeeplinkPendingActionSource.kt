package app.deeplink

import app.core.IntentResolver
import io.reactivex.Single as y_2

class DeeplinkPendingActionSource(
    private val deeplinkingResolver: IntentResolver
) : PendingActionRepository {

    override fun getPendingAction() =
        y_2.just(deeplinkingResolver.createLaunchIntent())
}
