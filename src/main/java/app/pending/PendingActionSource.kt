/*
 * Exposes the repository's pending action through a single pass-through getter.
 */
package app.pending

import app.deeplink.PendingActionRepository

class PendingActionSource(private val pendingActionRepository: PendingActionRepository) {
    fun getPendingAction() = pendingActionRepository.getPendingAction()
}
