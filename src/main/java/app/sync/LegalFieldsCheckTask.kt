/*
 * Asks the base service for a legal check and posts every reply as a sticky LegalCheckResult
 * event, emitting Unit for each reply.
 */
package app.sync

import de.greenrobot.event.EventBus
import io.reactivex.Observable
import legal.LegalCheckResult
import com.ralnoto.tracker.legacy.network.service.BaseService

class LegalFieldsCheckTask : SyncTask {
    private fun checkLegalFields(): Observable<Unit> {
        return BaseService.getInstance().legalCheck()
            .map {
                // Sticky posting keeps this result for subscribers that register later; postSticky
                // returns Unit, which map then emits.
                EventBus.getDefault().postSticky(LegalCheckResult(true, it))
            }
    }

    override fun execute(): Observable<Unit> {
        return checkLegalFields()
    }

}
