package reminder

import app.domain.DomainModel
import messagesmodel.SectionMessage

/** The message shown when a goal is completed or failed. */
data class GoalCompletionMessage(private val mount24Message: SectionMessage) : DomainModel {

    /** The completion message a coach message section holds. */
    constructor(mount24Message: messages3.MessageDomainModel) : this(SectionMessage(mount24Message))

    fun content(): SectionMessage = mount24Message
}
