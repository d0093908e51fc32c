package messages3

import app.messages3.MessagesDomainModel

/**
 * The coach messages of one load, in display order, carried as one item of a DomainModelCollection.
 */
data class MessageDomainCollection(
    val items: List<MessageDomainModel>
) : MessagesDomainModel {
    override val messages: List<MessageDomainModel>
        get() = items
}
