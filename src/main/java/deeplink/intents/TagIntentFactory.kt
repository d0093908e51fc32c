/*
 * Turns a tag id into an Intent for the tagged object's screen. It fetches the object through the
 * given TagDataSource, waits for it with blockingGet and picks a target from the object's kind.
 * Workouts and achievements open their details screens, while challenges and challenge
 * participants open CommentsActivity with the kind passed along. Every other kind, an id of "?" or
 * any thrown error gives null.
 */
package deeplink.intents

import android.content.Context
import android.content.Intent
import com.ralnoto.tracker.legacy.activities.AchievementDetailsActivity
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity
import com.ralnoto.tracker.legacy.utils.DataRepository
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.network.models.ObjectModel
import datasource.TagDataSource

object TagIntentFactory {

    fun tagIntent(context: Context, id: String, tagsDataSource: TagDataSource): Intent? {
        var tagIntent: Intent?
        try {
            // The literal "?" is treated as an invalid id and rejected before any fetch takes
            // place.
            if (id != "?") {
                tagIntent = tagsDataSource.fetchTag(id)
                    .map { tagObject: ObjectModel ->
                        when (tagObject.kind) {
                            "move" ->
                                tagObject.id?.let {
                                    // When the object id is null, the let yields null and no
                                    // workout intent is built.
                                    WorkoutDetailsActivity.createWorkoutIntent(context, it,
                                        DataRepository.getCurrentUserId(), true)
                                }
                            "challenge" ->
                                CommentsActivity.createObjectIntent(context,
                                    tagObject.id, tagObject.kind, null,
                                    DataRepository.getCurrentUserId(), false)
                            "achievement" -> {
                                // As with move, a null id skips the builder and the branch returns
                                // null.
                                tagObject.id?.let {
                                    AchievementDetailsActivity.createAchievementIntent(context,
                                        it,
                                        DataRepository.getCurrentUserId(),
                                        true)
                                }
                            }
                            "challengeparticipant" ->
                                CommentsActivity.createObjectIntent(context, tagObject.id,
                                    tagObject.kind,
                                    null, DataRepository.getCurrentUserId(), false)
                            else -> {
                                Logger2.logInfo("Unsupported tag object kind " + tagObject.kind)
                                null
                            }
                        }
                    }
                    .blockingGet()
            } else {
                tagIntent = null
                Logger2.logInfo("Invalid tag id")
            }
        } catch (exception: Throwable) {
            // Any Throwable, including one raised by the fetch, is logged here and turned into a
            // null result.
            tagIntent = null
            Logger2.logException(exception)
        }
        return tagIntent
    }

}
