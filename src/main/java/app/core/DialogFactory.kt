/*
 * Declares a factory that turns one of three typed requests, each carrying a user id and a target
 * id, into a dialog fragment.
 */
package app.core

import androidx.fragment.app.DialogFragment

interface DialogFactory {
    fun createDialog(request: DialogRequest): DialogFragment

    sealed class DialogRequest {
        class ChallengeDialogRequest(val userId: String, val challengeId: String) : DialogRequest()
        class MoveDialogRequest(val userId: String, val moveId: String) : DialogRequest()
        class CommentDialogRequest(val userId: String, val commentId: String) : DialogRequest()
    }
}
