/*
 * Sends challenge invitations by building a private circle and tagging the challenge.
 * uploadInvites chains four server steps: create a "manual" circle shared with users, grant each
 * invited user a Root permission on it, post messageText as a comment on the circle, then upload
 * one INVITE tag per user through TagSyncer. Before the tag upload, the user ids are recorded in
 * the in-memory invitesByChallenge map; after it, InviteFriendsCompleteEvent is posted. Each step
 * starts only when the previous one emits, so an error ends the chain.
 */
package app.sync

import de.greenrobot.event.EventBus
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.Circle
import com.ralnoto.tracker.legacy.model.beans.Comment
import com.ralnoto.tracker.legacy.model.beans.ObjectKind
import com.ralnoto.tracker.legacy.model.beans.Permission
import com.ralnoto.tracker.legacy.model.beans.Recipient
import com.ralnoto.tracker.legacy.model.beans.Sharing
import com.ralnoto.tracker.legacy.model.beans.Tag
import com.ralnoto.tracker.legacy.model.events.InviteFriendsCompleteEvent
import com.ralnoto.tracker.legacy.network.service.HealthDataService
import com.ralnoto.tracker.legacy.utils.DateUtils2

class ChallengeInviteSyncTask(
    private val circleName: String,
    private val userIds: List<String>,
    private val messageText: String,
    private val challengeId: String
) : SyncTask {

    companion object {
        /**
         * Process-wide map from challenge id to invited user ids, shared by all instances and not
         * persisted.
         */
        private val invitesByChallenge = mutableMapOf<String, MutableSet<String>>()

        @JvmStatic
        fun addInvites(challengeId: String, users: List<String>) {
            // Invites for one challenge accumulate across calls; the set drops duplicate ids.
            val invites = invitesByChallenge.getOrPut(challengeId) { mutableSetOf() }
            invites.addAll(users)
        }

        /**
         * Yields null, not an empty set, for a challenge with no recorded invites.
         */
        @JvmStatic
        fun getInvitedUsers(challengeId: String): Set<String>? =
            invitesByChallenge[challengeId]
    }

    override fun sync(): Observable<Unit> = uploadInvites()

    /**
     * One draft per user: the tag value is the user id and the tagged entity is the challenge.
     */
    private fun buildInvites(userIds: List<String>, challengeId: String): List<TagSyncer.TagDraft> =
        userIds.map { userId ->
            TagSyncer.TagDraft().apply {
                value = userId
                radioset = Tag.INVITE
                entityId = challengeId
                entityKind = ObjectKind.CHALLENGE.kind
            }
        }

    private fun uploadInvites(): Observable<Unit> {
        val sharing = Sharing.Builder().user(true).build()
        val circle = Circle.Builder()
            .name(circleName)
            .relation("manual")
            .sharing(sharing)
            .isPublic(false)
            .build()
        // The circle returned by the server, not the built one, is used for permissions and the
        // comment.
        return HealthDataService.getInstance().createCircle(circle).flatMap { circle ->
            val permissions = userIds.map { userId ->
                Permission.DatumBuilder()
                    .recipient(Recipient.RecipientBuilder().id(userId).kind("user").build())
                    .role(Permission.RoleWithCircleAccess.Root.key)
                    .sharing(sharing)
                    .build()
            }.map { permission ->
                HealthDataService.getInstance().addCirclePermission(circle, permission)
            }
            // Waits for every permission call, discards their results and re-emits the circle;
            // with no user ids, merge completes at once and toList emits an empty list, so the
            // chain still goes on.
            Observable.merge(permissions).toList().toObservable().flatMap { Observable.just(circle) }
        }.flatMap {
            val comment = Comment.DatumBuilder()
                .time(DateUtils2.formatNow())
                .text(messageText)
                .sharing(sharing)
                .build()
            HealthDataService.getInstance().commentOnCircle(it!!, comment)
        }.flatMap {
            // Keeps the invited users per challenge in memory.
            addInvites(challengeId, userIds)
            // The user ids are recorded before tagging, so they stay recorded even if the tag
            // upload fails.
            TagSyncer(buildInvites(userIds, challengeId)).sync()
        }.map { EventBus.getDefault().post(InviteFriendsCompleteEvent(challengeId, ArrayList(userIds), null)) }
    }

}
