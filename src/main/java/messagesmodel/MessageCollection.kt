package messagesmodel

/** The messages of one message section. */
data class MessageCollection(val messages: List<SectionMessage>)
    }

    /**
/**
 * The coach messages of one category, in display order (its messages property).
 */
typealias MessageCollection = messages3.MessageDomainCollection
