package messagesmodel

/** The messages of one message section. */
data class MessageCollection(val messages: List<SectionMessage>)
