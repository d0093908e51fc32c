package app.user.repository

import blockeduser.ComplaintKind
import io.reactivex.Completable

/**
 * Reports of abusive content (a move, challenge, comment or medium) to the REST backend.
 */
interface ComplaintRepository {
    /** Reports the object with the given id, of the given kind, as abusive. */
    fun sendComplaint(id: String, kind: ComplaintKind): Completable
}
