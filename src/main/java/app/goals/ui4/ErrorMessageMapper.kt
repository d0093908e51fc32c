/*
 * Turns a throwable into the ErrorInfo to show. It tests two error codes from top to bottom, so
 * the first match wins, and otherwise hands the throwable to app.messages.ErrorMessageMapper. Too
 * many active goals gives a message with an action. A goal that is already active gives the
 * default model, whose string id is 0.
 */
package app.goals.ui4

import app.resources.ResourceIdsPrimary
import com.ralnoto.tracker.legacy.utils.ErrorUtils
import ui.snackbar.ErrorInfo

class ErrorMessageMapper {
    fun toErrorMessage(throwable: Throwable): ErrorInfo =
        when {
            // Checked before the already active case, so a throwable that carries both codes maps
            // to this message.
            ErrorUtils.hasErrorDescription(
                throwable,
                ErrorUtils.ErrorCode.TOO_MANY_ACTIVE_GOAL
            ) ->
                DialogErrorMessageUiModel(
                    stringId = ResourceIdsPrimary.tooManyActiveGoalsMessage,
                    actionStringId = ResourceIdsPrimary.tooManyActiveGoalsAction,
                )

            ErrorUtils.hasErrorDescription(
                throwable,
                ErrorUtils.ErrorCode.GOAL_ALREADY_ACTIVE
            ) ->
                DefaultDialogErrorMessageUiModel()

            else -> app.messages.ErrorMessageMapper()
                .toErrorModel(throwable)
        }
}
