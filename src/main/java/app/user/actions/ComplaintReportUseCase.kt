package app.user.actions

import app.user.repository.ComplaintRepository
import blockeduser.ComplaintKind
import app.async.AndroidSchedulers
import io.reactivex.Single

/**
 * Business Logic Layer: UseCase for reporting complaints
 * 
 * Responsibility: Send report.
 */
class ComplaintReportUseCase(
    private val complaintRepository: ComplaintRepository
) {
    /**
     * Report a complaint
     * 
     * @param params Pair of (userId, ComplaintKind)
     * @return Single that emits true on success
     */
    fun reportComplaint(params: Pair<String, ComplaintKind>): Single<Boolean> {
        val (userId, complaintKind) = params
        // The Single emits true only when sending completes. A failed send arrives as an error, so
        // false is never emitted.
        return complaintRepository.sendComplaint(userId, complaintKind)
            .toSingle { true }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
