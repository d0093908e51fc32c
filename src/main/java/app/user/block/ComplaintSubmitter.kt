/*
 * Sends a complaint about an id through the complaint data source. It subscribes on the IO
 * scheduler so the request does not start on the caller's thread.
 */
package app.user.block

import app.complaint.ComplaintDataSource
import app.user.repository.ComplaintRepository
import blockeduser.ComplaintKind
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class ComplaintSubmitter(private val complaintDataSource: ComplaintDataSource) : ComplaintRepository {
    override fun sendComplaint(id: String, kind: ComplaintKind): Completable {
        return complaintDataSource.postComplaint(id, kind).subscribeOn(Schedulers.io())
    }
}
