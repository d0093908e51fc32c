/*
 * Turns a comment id into an Android Intent for the screen of the object that the comment belongs
 * to. resolveCommentIntent fetches that object through the given CommentsRepository, waits for the
 * result and dispatches on its kind to one private builder per kind. Each builder that needs the
 * current user id reads it from DataRepository at call time. A failure at any step collapses into
 * a null Intent, with the exception logged.
 */
package deeplink.intents

import android.content.Context
import android.content.Intent
import app.core.AppSettings
import app.links.CollectionPaging
import com.ralnoto.tracker.legacy.activities.AchievementDetailsActivity
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesActivity
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity
import com.ralnoto.tracker.legacy.utils.DataRepository
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.network.models.ObjectModel
import datasource.CommentsRepository

/**
 * Factory class for intents
 */
object DeepLinkIntentFactory {

    /**
     * Prefers the object's "self" link path and falls back to the id only when there is no such
     * link. An exception from the link lookup is swallowed and treated as no link. The log line is
     * reached when there is no self link and either the id is null or createAchievementIntent
     * returned null. The early return skips the log on success.
     */
    private fun buildAchievementIntent(context: Context, model: ObjectModel): Intent? {
        var achievementIntent: Intent? = null
        var selfLink: String? = null
        try {
            selfLink = model.links?.let { CollectionPaging.findLinkPath(it, "self") }
        } catch (ignored: Throwable) {
        }
        if (selfLink != null) {
            achievementIntent = AchievementDetailsActivity.createIntent(
                context,
                selfLink,
                DataRepository.getCurrentUserId(),
                true
            )
        } else {
            model.id?.let { id ->
                achievementIntent = AchievementDetailsActivity.createAchievementIntent(
                    context,
                    id,
                    DataRepository.getCurrentUserId(),
                    true
                )
                if (achievementIntent != null) {
                    return achievementIntent
                }
            }
            Logger2.logInfo("Achievement id is absent")
        }
        return achievementIntent
    }

    /**
     * A non-empty id opens the challenge details on the discussion tab when discussions are
     * enabled, and on the active tab otherwise. A null or empty id, such as "", opens the
     * challenge list instead.
     */
    private fun buildChallengeIntent(context: Context, id: String?): Intent {
        val challengeIntent: Intent
        if (id != null && id.isNotEmpty()) {
            if (AppSettings.isDiscussionEnabled()) {
                challengeIntent = SocialChallengesDetailsActivity.createIntentWithTab(
                    context, id,
                    "DISCUSSION_TAB_NAME"
                )
            } else {
                challengeIntent = SocialChallengesDetailsActivity.createIntentWithTab(
                    context,
                    id,
                    "ACTIVE_TAB_NAME_KEY"
                )
            }
        } else {
            challengeIntent = Intent(context, SocialChallengesActivity::class.java)
        }
        return challengeIntent
    }

    /**
     * Unlike buildChallengeIntent, the discussion setting here chooses between two screens, so
     * with discussions disabled even a valid id opens the challenge list.
     */
    private fun buildChallengeParticipantIntent(context: Context, id: String?): Intent {
        val challengeParticipantIntent: Intent
        if (id != null && !id.isEmpty() && AppSettings.isDiscussionEnabled()) {
            challengeParticipantIntent = SocialChallengesDetailsActivity.createParticipantIntent(
                context, id,
                "DISCUSSION_TAB_NAME"
            )
        } else {
            challengeParticipantIntent = Intent(context, SocialChallengesActivity::class.java)
        }
        return challengeParticipantIntent
    }

    private fun buildPostIntent(context: Context, model: ObjectModel): Intent? {
        // The self link path is passed on even when it is null, so CommentsActivity decides what a
        // missing link means.
        return CommentsActivity.createPostIntent(
            context,
            model.links?.let { CollectionPaging.findLinkPath(it, "self") },
            DataRepository.getCurrentUserId(),
            true
        )
    }

    /**
     * Only a null id yields null; an empty id is still handed to createWorkoutIntent.
     */
    private fun buildMoveIntent(context: Context, id: String?): Intent? {
        val workoutIntent: Intent?
        if (id != null) {
            workoutIntent = WorkoutDetailsActivity.createWorkoutIntent(
                context,
                id,
                DataRepository.getCurrentUserId(), true
            )
        } else {
            workoutIntent = null
        }
        return workoutIntent
    }

    fun resolveCommentIntent(
        context: Context, commentId: String,
        commentsDataSource: CommentsRepository
    ): Intent? {
        var commentIntent: Intent?
        try {
            // blockingGet holds the calling thread until the fetched object has been mapped. Kinds
            // are matched exactly and are case-sensitive, so a kind of "Post" falls to the else
            // branch and yields null.
            commentIntent = commentsDataSource.fetchComment(commentId)
                .map { commentObject: ObjectModel ->
                    when (commentObject.kind) {
                        "challenge" -> buildChallengeIntent(context, commentObject.id)
                        "move" -> buildMoveIntent(context, commentObject.id)
                        "achievement" -> buildAchievementIntent(context, commentObject)
                        "post" -> buildPostIntent(context, commentObject)
                        "challengeparticipant" -> buildChallengeParticipantIntent(
                            context,
                            commentObject.id
                        )
                        else -> {
                            Logger2.logInfo("Unsupported comment object kind " + commentObject.kind)
                            null
                        }
                    }
                }
                .blockingGet()
        } catch (exception: Throwable) {
            // Any Throwable from fetching, mapping or blocking ends here, so callers get null both
            // for failures and for unsupported kinds.
            commentIntent = null
            Logger2.logException(exception)
        }
        return commentIntent
    }
}
