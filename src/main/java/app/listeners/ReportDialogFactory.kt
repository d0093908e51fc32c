/*
 * Builds the report menu for a move, challenge or comment: createDialog turns a DialogRequest into
 * three MenuCommand objects and wraps them in a CommandMenuDialog. Each list holds, in this order,
 * a complaint command for the reported object, a block command that asks for confirmation first,
 * and an unfriend command for the request's userId. Both repositories are field-injected in the
 * constructor, so they are set before createDialog runs. All texts come from string resources of
 * appContext, and the complaint texts are templates filled with the localized name of the object
 * kind.
 */
package app.listeners

import android.content.Context
import androidx.fragment.app.DialogFragment
import app.core.DialogFactory
import app.di.InjectorComponent
import app.resources.ResourceIdsPrimary
import app.ui2.TemplateFormatter
import app.user.block.ComplaintSubmitter
import app.user.block.UserBlockRepository
import blockeduser.ComplaintKind
import javax.inject.Inject
import listspan.BulletMarginSpan
import menu.CommandMenuDialog

class ReportDialogFactory(private val appContext: Context): DialogFactory {
    /**
     * appContext must implement InjectorComponent, or this cast throws ClassCastException and
     * construction fails. The injector fills the two lateinit fields below, which would otherwise
     * throw UninitializedPropertyAccessException on first read.
     */
    init {
        (appContext as InjectorComponent).getInjector().inject(this)
    }
    @Inject lateinit var complaintRepository: ComplaintSubmitter
    @Inject lateinit var blockUserRepository: UserBlockRepository

    override fun createDialog(dialogType: DialogFactory.DialogRequest): DialogFragment {
        // The injected complaintRepository is passed explicitly, while the block and unfriend
        // commands read blockUserRepository from the field.
        val commandList = buildDialogSteps(dialogType, complaintRepository)
        return CommandMenuDialog.newInstance(commandList)
    }

    /**
     * The branches differ only in the object id they read, the ComplaintKind and the complaint
     * command class; the block and unfriend commands are built the same way from
     * dialogType.userId. For example, a ChallengeDialogRequest yields
     * ChallengeDialog(challengeId), BlockUserDialog(userId) and UnblockUserDialog(userId), in that
     * order, and CommandMenuDialog receives them in that order.
     */
    private fun buildDialogSteps(dialogType: DialogFactory.DialogRequest, complaintRepository: ComplaintSubmitter) = when(dialogType) {
        is DialogFactory.DialogRequest.MoveDialogRequest -> {
            // The move id becomes the complaint target; the request's userId is used only by the
            // block and unfriend commands.
            val receiveObjectId = dialogType.moveId
            // targetType selects which object name the four text builders insert into their
            // templates.
            val targetType = ComplaintKind.MOVE
            // The unfriend command below takes block_report_error_title for its error text, the
            // same string the block command uses.
            listOf(MoveDialog(receiveObjectId,
                complaintRepository,
                buildObjectTitle(appContext, targetType),
                buildSuccessTitle(appContext, targetType),
                buildSuccessBody(appContext, targetType),
                buildErrorTitle(appContext, targetType)),
                BlockUserDialog(blockUserRepository, dialogType.userId,
                    appContext.getString(ResourceIdsPrimary.block_report_object_title),
                    appContext.getString(ResourceIdsPrimary.block_report_success_title),
                    appContext.getString(ResourceIdsPrimary.block_report_success_body),
                    appContext.getString(ResourceIdsPrimary.block_report_error_title),
                    appContext.getString(ResourceIdsPrimary.block_confirmation_sheet_title),
                    buildBulletList(appContext),
                    appContext.getString(ResourceIdsPrimary.confirmation_sheet_block_button_title)),
                UnblockUserDialog(blockUserRepository, dialogType.userId,
                    appContext.getString(ResourceIdsPrimary.unfriend_report_object_title),
                    appContext.getString(ResourceIdsPrimary.unfriend_report_success_title),
                    appContext.getString(ResourceIdsPrimary.unfriend_report_success_body),
                    appContext.getString(ResourceIdsPrimary.block_report_error_title)))
        }
        is DialogFactory.DialogRequest.ChallengeDialogRequest -> {
            val receiveObjectId = dialogType.challengeId
            val targetType = ComplaintKind.CHALLENGE
            listOf(ChallengeDialog(receiveObjectId,
                complaintRepository,
                buildObjectTitle(appContext, targetType),
                buildSuccessTitle(appContext, targetType),
                buildSuccessBody(appContext, targetType),
                buildErrorTitle(appContext, targetType)),
                BlockUserDialog(blockUserRepository, dialogType.userId,
                    appContext.getString(ResourceIdsPrimary.block_report_object_title),
                    appContext.getString(ResourceIdsPrimary.block_report_success_title),
                    appContext.getString(ResourceIdsPrimary.block_report_success_body),
                    appContext.getString(ResourceIdsPrimary.block_report_error_title),
                    appContext.getString(ResourceIdsPrimary.block_confirmation_sheet_title),
                    buildBulletList(appContext),
                    appContext.getString(ResourceIdsPrimary.confirmation_sheet_block_button_title)),
                UnblockUserDialog(blockUserRepository, dialogType.userId,
                    appContext.getString(ResourceIdsPrimary.unfriend_report_object_title),
                    appContext.getString(ResourceIdsPrimary.unfriend_report_success_title),
                    appContext.getString(ResourceIdsPrimary.unfriend_report_success_body),
                    appContext.getString(ResourceIdsPrimary.block_report_error_title)))
        }
        is DialogFactory.DialogRequest.CommentDialogRequest -> {
            val receiveObjectId = dialogType.commentId
            val targetType = ComplaintKind.COMMENT
            listOf(CommentDialog2(receiveObjectId,
                complaintRepository,
                buildObjectTitle(appContext, targetType),
                buildSuccessTitle(appContext, targetType),
                buildSuccessBody(appContext, targetType),
                buildErrorTitle(appContext, targetType)),
                BlockUserDialog(blockUserRepository, dialogType.userId,
                    appContext.getString(ResourceIdsPrimary.block_report_object_title),
                    appContext.getString(ResourceIdsPrimary.block_report_success_title),
                    appContext.getString(ResourceIdsPrimary.block_report_success_body),
                    appContext.getString(ResourceIdsPrimary.block_report_error_title),
                    appContext.getString(ResourceIdsPrimary.block_confirmation_sheet_title),
                    buildBulletList(appContext),
                    appContext.getString(ResourceIdsPrimary.confirmation_sheet_block_button_title)),
                UnblockUserDialog(blockUserRepository, dialogType.userId,
                    appContext.getString(ResourceIdsPrimary.unfriend_report_object_title),
                    appContext.getString(ResourceIdsPrimary.unfriend_report_success_title),
                    appContext.getString(ResourceIdsPrimary.unfriend_report_success_body),
                    appContext.getString(ResourceIdsPrimary.block_report_error_title)))
        }
    }

    /**
     * Wraps the four confirmation bullet strings in an HTML ul list and passes it to
     * BulletMarginSpan.toBulletText, which gives each li a drawn bullet and drops trailing line
     * breaks. The resource strings go in unescaped, so any markup characters in them are parsed as
     * HTML. The result becomes the body of the block confirmation sheet.
     */
    private fun buildBulletList(appContext: Context): CharSequence {
        val listSource = """<ul><li>${appContext.getString(ResourceIdsPrimary.block_confirmation_bullet_1)}</li>""" +
                "<li>${appContext.getString(ResourceIdsPrimary.block_confirmation_bullet_2)}</li>" +
                "<li>${appContext.getString(ResourceIdsPrimary.block_confirmation_bullet_3)}</li>" +
                "<li>${appContext.getString(ResourceIdsPrimary.block_confirmation_bullet_4)}</li></ul>"
        return BulletMarginSpan.toBulletText(listSource)
    }

    /**
     * The four text builders share one pattern: read a template, pick the object name for
     * targetType, and pass it to TemplateFormatter under the key object_type. MEDIUM maps to an
     * empty string, and no branch of buildDialogSteps passes MEDIUM.
     */
    private fun buildSuccessTitle(appContext: Context, targetType: ComplaintKind): String {
        val title = appContext.getString(ResourceIdsPrimary.complaint_report_success_title)
        val objectName = when(targetType) {
            ComplaintKind.MOVE -> appContext.getString(ResourceIdsPrimary.complaint_object_move)
            ComplaintKind.CHALLENGE -> appContext.getString(ResourceIdsPrimary.complaint_object_challenge)
            ComplaintKind.COMMENT -> appContext.getString(ResourceIdsPrimary.complaint_object_comment)
            // This when only compiles as an expression if it covers every ComplaintKind, so a new
            // kind needs a case here and in the three sibling builders.
            ComplaintKind.MEDIUM -> ""
        }
        // Example: for a MOVE request the complaint_object_move string is passed as object_type
        // into the complaint_report_success_title template.
        return TemplateFormatter.format(title, "object_type" to objectName)
    }

    private fun buildSuccessBody(appContext: Context,
                                 targetType: ComplaintKind): String {
        val body = appContext.getString(ResourceIdsPrimary.complaint_report_success_body)
        val objectName = when(targetType) {
            ComplaintKind.MOVE -> appContext.getString(ResourceIdsPrimary.complaint_object_move)
            ComplaintKind.CHALLENGE -> appContext.getString(ResourceIdsPrimary.complaint_object_challenge)
            ComplaintKind.COMMENT -> appContext.getString(ResourceIdsPrimary.complaint_object_comment)
            ComplaintKind.MEDIUM -> ""
        }
        return TemplateFormatter.format(body, "object_type" to objectName)
    }

    private fun buildErrorTitle(appContext: Context, targetType: ComplaintKind): String {
        val errorTitle = appContext.getString(ResourceIdsPrimary.complaint_report_error_title)
        val objectName = when(targetType) {
            ComplaintKind.MOVE -> appContext.getString(ResourceIdsPrimary.complaint_object_move)
            ComplaintKind.CHALLENGE -> appContext.getString(ResourceIdsPrimary.complaint_object_challenge)
            ComplaintKind.COMMENT -> appContext.getString(ResourceIdsPrimary.complaint_object_comment)
            ComplaintKind.MEDIUM -> ""
        }
        return TemplateFormatter.format(errorTitle, "object_type" to objectName)
    }

    private fun buildObjectTitle(appContext: Context, targetType: ComplaintKind): String {
        // The template is read through the field this.appContext while the object names use the
        // parameter; every caller passes the field, so both are the same Context.
        val titleFormat = this.appContext.getString(ResourceIdsPrimary.complaint_report_object_title)
        val objectName = when(targetType) {
            ComplaintKind.MOVE -> appContext.getString(ResourceIdsPrimary.complaint_object_move)
            ComplaintKind.CHALLENGE -> appContext.getString(ResourceIdsPrimary.complaint_object_challenge)
            ComplaintKind.COMMENT -> appContext.getString(ResourceIdsPrimary.complaint_object_comment)
            ComplaintKind.MEDIUM -> ""
        }
        return TemplateFormatter.format(titleFormat, "object_type" to objectName)
    }
}
