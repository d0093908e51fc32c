/*
 * Replaces the local group table with the server's copy of the groups the user leads or follows.
 * The DBFollow lookup and the empty-case cleanup run as soon as createObservable is called. The
 * fetch and the table rewrite run only once the returned observable is subscribed.
 */
package app.sync

import de.greenrobot.event.EventBus
import io.reactivex.Observable
import com.activeandroid.ActiveAndroid
import com.activeandroid.Cache
import com.activeandroid.content.ContentProvider
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.GroupsResult
import com.ralnoto.tracker.legacy.model.beans.Subject
import com.ralnoto.tracker.legacy.model.db.DBFollow
import com.ralnoto.tracker.legacy.model.db.DBGroup
import com.ralnoto.tracker.legacy.model.events.UpdateGroupsNoGroupsEvent
import com.ralnoto.tracker.legacy.model.events.UpdateGroupsSynchronizedGroupsEvent
import com.ralnoto.tracker.legacy.network.service.GroupService

class GroupsSyncAction: ServiceComponent {
    override fun createObservable(): Observable<GroupsResult> {
        return fetchGroups()
    }

    private fun fetchGroups(): Observable<GroupsResult> {

        val followerLeaderGroups = Select()
                .from(DBFollow::class.java)
                .where("Kind = ?", Subject.Kind.GROUP.kind)
                .and("(Type = ? OR Type = ?)", DBFollow.Types.LEADER.type, DBFollow.Types.FOLLOWER.type).execute<DBFollow>()

        if (followerLeaderGroups.isNotEmpty()) {
            // Follow rows with an empty user id are dropped, so the request can carry an empty
            // list even when rows were found.
            val groupIds = followerLeaderGroups.map { it.userId }.filter { it.isNotEmpty()  }
            return GroupService()
                    .fetchGroupsList(groupIds)
                    .map {
                        ActiveAndroid.beginTransaction()
                        try {
                            // Old groups are deleted inside the same transaction, so the table
                            // ends up holding exactly the fetched list, or keeps its old rows if
                            // the transaction does not commit.
                            Delete().from(DBGroup::class.java).execute<DBGroup>()
                            it.data?.forEach { group ->
                                DBGroup
                                        .from(group)
                                        .saveWithoutNotifyingContentResolver()
                            }
                            ActiveAndroid.setTransactionSuccessful()
                            EventBus.getDefault().post(UpdateGroupsSynchronizedGroupsEvent())
                        } finally {
                            ActiveAndroid.endTransaction()
                            val uri = ContentProvider.createUri(DBGroup::class.java, null)
                            // Sits in finally so observers hear of the table change once the
                            // transaction ends, whether or not it committed; the saves above skip
                            // this notification.
                            Cache.getContext().contentResolver.notifyChange(uri, null)
                        }
                        it
                    }
        } else {
            EventBus.getDefault().post(UpdateGroupsNoGroupsEvent())
            Delete().from(DBGroup::class.java).execute<DBGroup>()
            // Completes with no items, so chains that flatMap over this result emit nothing.
            return Observable.empty()
        }
    }
}
