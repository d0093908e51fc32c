/*
 * A menu command that runs UnfriendUserUseCase for userId directly on execute, with no
 * confirmation step, and returns its Single; the other constructor arguments go only to
 * MenuCommand.
 */
package app.listeners

import io.reactivex.Single
import menu.MenuCommand
import app.user.actions.UnfriendUserUseCase
import app.user.repository.BlockRepository

class UnblockUserDialog(private val blockUserRepository: BlockRepository,
                        private val userId: String,
                        label: String,
                        successTitle: String,
                        successMessage: String,
                        errorTitle: String): MenuCommand(label, successTitle, successMessage, errorTitle) {
    override fun execute(): Single<Boolean> = UnfriendUserUseCase(blockUserRepository).unfriendUser(userId)
}
