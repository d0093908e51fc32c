package messages3

import app.domain.DomainModel

/**
 * The coach messages of one load, in display order, carried as one item of a DomainModelCollection.
 */
data class MessageDomainCollection(
    val items: List<MessageDomainModel>
) : DomainModel
