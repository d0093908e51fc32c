package app.messages3

import app.domain.DomainModel
import messages3.MessageDomainModel

/**
 * The coach messages card of the home screen: its messages in display order.
 */
interface MessagesDomainModel : DomainModel {
    val messages: List<MessageDomainModel>
}
