/*
 * Pushes user tags to the server: either a supplied batch of drafts, or every DbTag row still
 * marked unsynced, recording the outcome in the local table. sync wraps runSync in a callable
 * Observable, and runSync holds a class-wide lock while it picks the draft path or the full pass.
 * The full pass first matches pending likes against server pages. It then uploads each unsynced
 * row through uploadTag, marks it synced and posts a TagUploadedEvent, and finally purges old
 * synced rows. Every subscription goes into one CompositeDisposable that clearSubscriptions
 * empties.
 */
package app.sync

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.Link
import com.ralnoto.tracker.legacy.model.beans.ObjectKind
import com.ralnoto.tracker.legacy.model.beans.Sharing
import com.ralnoto.tracker.legacy.model.beans.Tag
import com.ralnoto.tracker.legacy.model.beans.TagResult
import com.ralnoto.tracker.legacy.model.db.DbTag
import com.ralnoto.tracker.legacy.model.db.Workout
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent
import com.ralnoto.tracker.legacy.network.service.TagsService
import com.ralnoto.tracker.legacy.network.service.HealthDataService2
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.DataRepository
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.PaginatedRequests
import com.ralnoto.tracker.legacy.utils.CommonUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import app.network3.ApiClient
import app.network3.ResourceLink
import network.selfLink
import network.tagsLink
import retrofit2.HttpException
import app.tags.TagHelper
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * A non-null, non-empty tags list switches runSync to the draft upload path; null or empty means a
 * full pass over the DbTag table.
 */
class TagSyncer(private val tags: List<TagDraft>? = null) : SyncTask {

    /**
     * Holds the subscriptions started by uploadTags, uploadLikes and syncUnsyncedTags so
     * clearSubscriptions can cancel them together.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    private fun uploadTags() {
        val draftCatches = tags ?: return
        val tagCatches = ArrayList<Tag>()
        for (tag in draftCatches) {
            tagCatches.add(tag.toTag())
        }
        if (tagCatches.isNotEmpty()) {
            // The success consumer ignores the emitted tags, so drafts leave no DbTag rows behind;
            // only failures are logged.
            disposables.add(buildTagPosts(tagCatches)
                    .subscribe(Consumer { }, Consumer { Logger2.logException(it) }))
        }
    }

    private fun resolveConflict(error: Throwable, entity: Tag.Entity, group: String): Observable<Tag> {
        // Looks up the server's tag for this one entity and group. If the page holds a tag, its
        // self link is re-posted with an empty JSON body; if the page is empty or has no data, the
        // original 409 error is passed on.
        return TagsService.getInstance().getLikesPage(entity.id, entity.kind, true, false, group)
                .flatMap<Tag> { tagResult ->
                    // Re-post the tag already stored on the server, otherwise keep the original error
                    val existingTag = tagResult?.data?.firstOrNull()
                    existingTag?.let {
                        ApiClient.getInstance().userRest.postTag(it.links.selfLink(), "{}")
                    } ?: Observable.error(error)
                }
    }

    private fun deleteSyncedTags() {
        // Only rows marked synced and older than three days are removed; unsynced rows are kept
        // regardless of age.
        val dataThreshold = DateUtils2.getMillisDaysAgo(3)
        Delete().from(DbTag::class.java)
                .where("Synced = ?", true)
                .and("Timestamp < ?", dataThreshold.toString())
                .execute<DbTag>()
    }

    private fun uploadLikes() {
        // Checks only pending, valid like tags on server-side entities; local-entity rows must go
        // through reconcileWorkout first.
        val dbTags = Select().from(DbTag::class.java)
                .where("Synced = ?", false)
                .and("Valid= ?", true)
                .and("TagValue= ?", Tag.LIKE_VALUE)
                .and("LocalEntity = ?", false)
                .execute<DbTag>()
        // Fifty rows go in each request, so 120 pending likes make three requests of 50, 50 and
        // 20.
        val dbLikesChunks = dbTags.chunked(50)
        for (dbTagChunk in dbLikesChunks) {
            val entityIds = ArrayList<String>()
            val entityKinds = ArrayList<String?>()
            val groups = ArrayList<String?>()

            val dbTagsMap = LinkedHashMap<String, DbTag>()
            for (dbTag in dbTagChunk) {
                entityIds.add(dbTag.entityId)
                entityKinds.add(dbTag.entityKind)
                groups.add(dbTag.group)
                // The key joins entity id, kind and group with no separator, e.g. "42" + "move" +
                // "g1" gives "42moveg1". mapSyncedTags rebuilds the same key from each returned
                // tag, and rows sharing a key overwrite each other so the last one wins.
                dbTagsMap[dbTag.entityId + dbTag.entityKind + dbTag.group] = dbTag
            }
            // The three lists stay aligned by position within the chunk; the rows matched in the
            // response are saved through DataRepository.saveModels.
            disposables.add(TagsService.getInstance()
                    .getLikesPage(
                            PaginatedRequests.joinIds(entityIds),
                            PaginatedRequests.joinIds(entityKinds),
                            true,
                            false,
                            PaginatedRequests.joinIds(groups))
                    .subscribe(Consumer { tagResult -> DataRepository.saveModels { mapSyncedTags(tagResult, dbTagsMap) } },
                            Consumer { Logger2.logException(it) }))
        }
    }

    private fun mapSyncedTags(tagResult: TagResult, dbTagsMap: Map<String, DbTag>): Collection<DbTag> {
        val dbTagList = ArrayList<DbTag>()
        tagResult.data?.let { data ->
            for (tag in data) {
                // Returned tags with no matching key are skipped.
                val existingTag = dbTagsMap[tag.entity.id + tag.entity.kind + tag.radioset]
                if (existingTag != null) {
                    // Every matched row takes the server self link, but only tags the server
                    // reports as valid are marked synced; the others stay pending for the next
                    // pass.
                    existingTag.setSelf(tag.links.selfLink())
                    if (CommonUtils.areEqual(tag.valid, true)) {
                        existingTag.setSynced(true)
                    }
                    dbTagList.add(existingTag)
                }
            }
        }
        return dbTagList
    }

    /**
     * Returns true only when a MOVE tag's workout is valid and has a non-empty fenveriaId, after
     * pointing the row at that id and clearing its local flag. A missing or invalid workout
     * deletes the tag row. A valid workout with an empty fenveriaId, or any other kind, leaves the
     * row untouched and returns false, so the caller skips it this pass.
     */
    private fun reconcileWorkout(dbTag: DbTag) : Boolean {
        val entityKind = dbTag.entityKind
        if (ObjectKind.MOVE.kind == entityKind) {
            val workout = Select().from(Workout::class.java).where("_id = ?", dbTag.entityId).executeSingle<Workout>()
            if (workout != null && workout.valid) {
                if (workout.fenveriaId.isNotEmpty()) {
                    dbTag.setEntityId(workout.fenveriaId).setLocalEntity(false).save()
                    return true
                }
            } else {
                dbTag.delete()
            }
        }
        return false
    }

    /**
     * A valid tag with no self link is posted to the profile's tags link, and one with a self link
     * re-posts an empty body there. An invalid tag with a self link is deleted, and one without a
     * link completes empty, so neither consumer in syncUnsyncedTags runs and the row stays
     * unsynced.
     */
    private fun uploadTag(tag: Tag): Observable<Tag> {
        val selfLinkUrl = tag.links.selfLink()
        return HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap { userProfile ->
                    if (tag.valid) {
                        if (selfLinkUrl == null || selfLinkUrl.isEmpty()) {
                            ApiClient.getInstance().userRest.postTag(userProfile.links.tagsLink(), tag).doOnEach { notification ->
                                Logger2.logWithTag("TagSyncer", "tag is posted ${notification.value?.radioset}")
                            }.onErrorResumeNext(io.reactivex.functions.Function<Throwable, Observable<Tag>> { throwable ->
                                Logger2.logWithTag("TagSyncer", "tag is error $throwable")
                                // Only a 409 from the first post triggers resolveConflict, and
                                // only when the tag has an entity; every other error passes
                                // through unchanged.
                                if (throwable is HttpException && throwable.code() == 409) {
                                    // 409 Conflict: the tag already exists on the server
                                    tag.entity?.let {
                                        resolveConflict(throwable, it, tag.radioset) } ?: Observable.error<Tag>(throwable)
                                } else {
                                    Observable.error<Tag>(throwable)
                                }
                            })
                        } else {
                            ApiClient.getInstance().userRest.postTag(selfLinkUrl, "{}")
                        }
                    } else {
                        if (selfLinkUrl == null || selfLinkUrl.isEmpty()) {
                            Observable.empty()
                        } else {
                            ApiClient.getInstance().userRest.deleteTag(selfLinkUrl)
                        }
                    }
                }
    }

    /**
     * All requests share one profile fetch, and mergeDelayError lets the remaining posts and
     * deletes finish before any error is delivered.
     */
    private fun buildTagPosts(list: List<Tag>): Observable<Tag> {
        return HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap { userProfile ->
                    val observables: MutableList<Observable<Tag>> = mutableListOf()
                    for (tag in list) {
                        // Drafts from TagDraft.toTag are always marked valid, so when called from
                        // uploadTags this branch posts each one.
                        if (tag.valid) {
                            ApiClient.getInstance().userRest.postTag(userProfile.links.tagsLink(), tag)
                                    .let { observables.add(it) }
                        } else {
                            tag.links.selfLink()?.let {
                                ApiClient.getInstance().userRest.deleteTag(it).let { observables.add(it) }
                            }
                        }
                    }
                    return@flatMap Observable.mergeDelayError(observables)
                }
    }

    private fun syncUnsyncedTags() {
        uploadLikes()
        // Selects every unsynced row, valid or not, so pending deletes are uploaded as well.
        val tags = Select().from(DbTag::class.java)
                .where("Synced = ?", false)
                .execute<DbTag>()

        for (dbTag in tags) {
            val links = ArrayList<Link>()
            // A stored self link becomes a full Link, so uploadTag re-posts or deletes that
            // resource instead of creating a new one.
            dbTag.self?.let {
                val selfLink = Link.Builder().href(ResourceLink.resolve(it)).rel("self").build()
                links.add(selfLink)
            }
            // Local-entity rows are uploaded only once reconcileWorkout maps them to a server id;
            // otherwise they wait for a later pass or have been deleted.
            if (dbTag.isLocalEntity && !reconcileWorkout(dbTag)) {
                continue
            }
            val tag = Tag.Builder()
                    .entity(dbTag.entityId, dbTag.entityKind)
                    .radioset(dbTag.group)
                    .value(dbTag.value)
                    .valid(dbTag.valid)
                    .links(links)
                    .build()


            // Like tags are sent with public sharing.
            if (TagHelper.isLikeTag(tag)) {
                tag.sharing = Sharing.Builder().thePublic(true).build()
            }

            disposables.add(
                    uploadTag(tag)
                            .subscribe(
                                    Consumer { tagResult ->
                                        dbTag.setSynced(true)
                                        if (tagResult != null) {
                                            // The server's self link is stored so later edits
                                            // address the same resource.
                                            dbTag.setSelf(tagResult.links.selfLink())
                                        }
                                        dbTag.saveWithoutNotifyingContentResolver()
                                        EventBus.getDefault().postSticky(TagUploadedEvent(dbTag))
                                    },
                                    Consumer { error ->
                                        Logger2.logException(error)
                                        // An HTTP error response also marks the row synced, so it
                                        // is not retried. Any other failure keeps the row pending
                                        // and posts a non-sticky event carrying the error.
                                        if (error is HttpException) {
                                            dbTag.setSynced(true).saveWithoutNotifyingContentResolver()
                                            EventBus.getDefault().postSticky(TagUploadedEvent(dbTag))
                                        } else {
                                            EventBus.getDefault().post(TagUploadedEvent(dbTag, error))
                                        }
                                    }
                            )
            )
        }
        // Runs after the uploads have been started, using the synced flags as they stand at that
        // point.
        deleteSyncedTags()
    }

    override fun sync(): Observable<Unit> {
        // The work runs only when the returned Observable is subscribed, and it emits Unit once
        // runSync returns.
        return Observable.fromCallable { runSync() }
    }

    private fun runSync() : Unit {
        // The lock is on the class, so runs from separate TagSyncer instances never overlap.
        synchronized(TagSyncer::class.java) {
            if (!tags.isNullOrEmpty()) {
                uploadTags()
            } else {
                syncUnsyncedTags()
            }
        }

        return Unit
    }

    /**
     * Mutable holder for a tag not yet built; any field may be null and is copied as is into the
     * Tag.
     */
    class TagDraft {
        var entityId: String? = null
        var entityKind: String? = null
        var radioset: String? = null
        var value: String? = null

        /**
         * Builds a valid Tag with no links, so buildTagPosts always posts it rather than deleting
         * it.
         */
        fun toTag(): Tag {
            return Tag.Builder()
                    .value(this.value).radioset(this.radioset).valid(true)
                    .entity(Tag.Entity().also {
                        it.id = this.entityId
                        it.kind = this.entityKind
                    }).build()
        }
    }

    fun clearSubscriptions() {
        // clear disposes every held subscription but leaves the container usable, so a later sync
        // can add new ones.
        this.disposables.clear()
    }
}
