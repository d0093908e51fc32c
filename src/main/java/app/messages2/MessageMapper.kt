package app.messages2

import android.net.Uri
import com.ralnoto.tracker.shared.network.models.MessageModel
import messages3.MessageDomainModel
import ui.messages.MessageUiModel
import talrolix.TalroLixMessageDomainModel

/**
 * The image URI comes from the caller, not from the network model.
 */
fun MessageModel.toMessageUiModel(imageUri: String?): MessageDomainModel {
    return MessageDomainModel(id, icon, title, body, time, inheritedTime, order, imageUri)
}

fun MessageDomainModel.toMessageLinkModel(): MessageUiModel {
    // No image URI means no image; otherwise it is parsed as a Uri.
    val messageImage = if (imageUri != null) Uri.parse(imageUri) else null
    return MessageUiModel(id, iconLink, title, description, messageImage)
}

fun MessageModel.toSummaryModel(imageUri: String?): TalroLixMessageDomainModel {
    return TalroLixMessageDomainModel(id, title, lead, body, imageUri, importance, completed, success, order)
}

/**
 * The mappings above for callers that name the mapper: MessageMapper.toMessageLinkModel(model).
 */
object MessageMapper {
    fun toMessageLinkModel(model: MessageDomainModel): MessageUiModel = model.toMessageLinkModel()

    fun toSummaryModel(message: MessageModel, imageUri: String?): TalroLixMessageDomainModel = message.toSummaryModel(imageUri)
}
