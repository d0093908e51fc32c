/*
 * Offers to block a user only after confirmation. execute itself never blocks anyone.
 * dialogFragment instead supplies a ConfirmationBottomSheet carrying a nested MenuCommand, and
 * that command calls BlockUserUseCase for userId. The nested command reuses this command's label,
 * success and error texts.
 */
package app.listeners

import androidx.fragment.app.DialogFragment
import app.user.actions.BlockUserUseCase
import app.user.repository.BlockRepository
import io.reactivex.Single
import ui.dialog.ConfirmationBottomSheet
import menu.MenuCommand

class BlockUserDialog(private val blockUserRepository: BlockRepository,
                      private val userId: String,
                      label: String,
                      successTitle: String,
                      successMessage: String,
                      errorTitle: String,
                      private val confirmationTitle: CharSequence,
                      private val confirmationBody: CharSequence,
                      private val confirmationButtonTitle: String): MenuCommand(label, successTitle, successMessage, errorTitle) {
    /**
     * Always emits an error, so running this command directly never blocks anyone; the block runs
     * only through the sheet's nested command.
     */
    override fun execute(): Single<Boolean> = Single.error(Exception("Should show explanation dialog before performing block user action"))

    /**
     * The getter builds a new sheet and nested command on every access.
     */
    override val dialogFragment: DialogFragment get() = ConfirmationBottomSheet.newInstance(
        title = confirmationTitle,
        body = confirmationBody,
        action = confirmationButtonTitle,
        command = object: MenuCommand(this@BlockUserDialog.label,
                                             this@BlockUserDialog.successTitle,
                                             this@BlockUserDialog.successMessage,
                                             this@BlockUserDialog.errorTitle) {
            // Completion of the block call is mapped to true; an error from it passes through as
            // the Single's error.
            override fun execute(): Single<Boolean> = BlockUserUseCase(blockUserRepository).blockUser(userId).toSingle { true }
        }
    )
}
