package messagesmodel

/**
 * The coach messages of one category, in display order (its messages property).
 */
typealias MessageCollection = messages3.MessageDomainCollection
