package messagesmodel

/**
 * One message of a message section: its id, title, markdown body and the url of its lead image.
 */
class SectionMessage(
    private val id: String,
    private val title: String?,
    private val body: String?,
    private val imageUrl: String?,
) {
    /** The section message of a coach message: its description is the body, its image the lead image. */
    constructor(message: messages3.MessageDomainModel) :
        this(message.id, message.title, message.description, message.imageUri)

    fun id(): String = id

    fun title(): String? = title

    fun body(): String? = body

    fun imageUrl(): String? = imageUrl
}
