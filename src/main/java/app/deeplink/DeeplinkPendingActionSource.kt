package app.deeplink

import app.core.IntentResolver
import bo.y_2

class DeeplinkPendingActionSource(
    private val deeplinkingResolver: IntentResolver
) : PendingActionSource {

    override fun getPendingAction() =
        y_2.B(deeplinkingResolver.getPendingAction())
}
