/*
 * Stores the latest earning-model existence flag in settings and posts a sticky
 * EarningModelChangedEvent when it differs from the stored value, but never on the first check.
 */
package app.sync

import de.greenrobot.event.EventBus
import app.core.TrackerApplication
import app.earning.EarningModelChangedEvent

internal object EarningModelResultHandler : (Boolean) -> Unit {
    override fun invoke(exists: Boolean) {
        val wereEarningModelsExisting = TrackerApplication.getInstance2().settings.isEarningModelsExist
        val earningModelFirstCheck = TrackerApplication.getInstance2().settings.isEarningModelsFirstCheck
        TrackerApplication.getInstance2().settings.isEarningModelsExist = exists
        TrackerApplication.getInstance2().settings.isEarningModelsFirstCheck = false

        // Both old values are read before being overwritten, so the first-check flag is cleared
        // even when no event is posted.
        if(!earningModelFirstCheck)
            if(exists != wereEarningModelsExisting) EventBus.getDefault().postSticky(EarningModelChangedEvent(exists))
    }
}
