package app.messages3

import app.domain.DomainModel
import messages3.MessageDomainModel

/**
 * The messages section of a page: its messages in the order they are shown.
 */
data class MessagesDomainModel(
    val messages: List<MessageDomainModel>
) : DomainModel
    }

    /**
 * The coach messages card of the home screen: its messages in display order.
 */
interface MessagesDomainModel : DomainModel {
    val messages: List<MessageDomainModel>
}
