/*
 * Looks up a goal's message in the "goal_completion" section of the messages repository, keyed by
 * the goal's id. The repository is only queried once the goal has finished.
 */
package app.goals.domain

import io.reactivex.Single
import com.norvolio.network.models.GoalStatus
import com.ralnoto.tracker.legacy.utils.OptionalValue
import messages2.MessagesRepository
import reminder.GoalCompletionMessage
import reminder.GoalDomainModel

class GoalCompletionMessageLoader(
    private val messagesSectionRepository: MessagesRepository,
) {

    /**
     * Fetches a completion message for a goal if the goal is completed or failed,
     * otherwise emits an empty OptionalValue.
     */
    operator fun invoke(params: GoalDomainModel): Single<OptionalValue<GoalCompletionMessage?>> {
        return when (params.status) {
            GoalStatus.COMPLETED, GoalStatus.FAILED -> {
                messagesSectionRepository
                    .getMessageSection("goal_completion", params.id)
                    .map {
                        // An empty section result still succeeds, mapped to an empty
                        // OptionalValue, so callers never see an error for a missing message.
                        // Otherwise the value is wrapped in GoalCompletionMessage.
                        when {
                            it.isEmpty -> OptionalValue()
                            else -> OptionalValue(GoalCompletionMessage(it.get()))
                        }
                    }
            }

            else -> Single.just(OptionalValue())
        }
    }

    companion object
}
