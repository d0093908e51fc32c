/*
 * A menu command that reports objectId as a MOVE complaint: execute builds a
 * ComplaintReportUseCase over the given ComplaintSubmitter and returns its Single, while the texts
 * pass to MenuCommand.
 */
package app.listeners

import app.user.actions.ComplaintReportUseCase
import app.user.block.ComplaintSubmitter
import io.reactivex.Single
import blockeduser.ComplaintKind
import menu.MenuCommand

class MoveDialog(private val objectId: String,
                 private val complaintRepository: ComplaintSubmitter,
                 label: String,
                 successTitle: String,
                 successMessage: String,
                 errorTitle: String): MenuCommand(label, successTitle, successMessage, errorTitle) {
    override fun execute(): Single<Boolean> = ComplaintReportUseCase(complaintRepository).reportComplaint(Pair(objectId, ComplaintKind.MOVE))
}
