package reminder

import app.domain.DomainModel
import messagesmodel.SectionMessage

/** The message shown when a goal is completed or failed. */
data class GoalCompletionMessage(private val mount24Message: SectionMessage) : DomainModel {

    fun content(): SectionMessage = mount24Message
}
