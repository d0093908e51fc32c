/*
 * Fetches the messages stored under the goal completion path and wraps each one in a
 * GoalCompletionMessage, keeping the repository's order.
 */
package app.goals.sections

import io.reactivex.Single
import messages2.MessagesRepository
import messages3.MessageDomainCollection
import reminder.GoalCompletionMessage

class GoalCompletionMessagesFlow(
    private val messagesSectionRepository: MessagesRepository
) {

    /**
     * An empty message collection gives an empty list, not an error. Errors from getMessages pass
     * through unchanged.
     */
    fun loadGoalCompletionMessages(): Single<List<GoalCompletionMessage>> {
        return messagesSectionRepository.getMessages(
            GOAL_COMPLETION_PATH
        )
        .map { messageCollection: MessageDomainCollection ->
            messageCollection.messages.map { message ->
                GoalCompletionMessage(
                    mount24Message = message
                )
            }
        }
    }

    companion object {
        /**
         * The key passed to getMessages to pick which messages to load.
         */
        const val GOAL_COMPLETION_PATH = "goal_completion"
    }

}
