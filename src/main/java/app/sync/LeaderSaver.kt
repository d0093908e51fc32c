/*
 * Replaces all locally stored leader rows with the entries of a fetched result and returns the
 * result unchanged. Deleting and inserting share one ActiveAndroid transaction, and a single
 * change notification for the table follows once the transaction has ended.
 */
package app.sync

import com.activeandroid.ActiveAndroid
import com.activeandroid.Cache
import com.activeandroid.content.ContentProvider
import com.activeandroid.query.Delete
import com.ralnoto.tracker.legacy.model.beans.FollowerResult
import com.ralnoto.tracker.legacy.model.beans.Link
import com.ralnoto.tracker.legacy.model.db.DBFollow

object LeaderSaver {
    fun saveLeaders(followerResult: FollowerResult): FollowerResult {
        ActiveAndroid.beginTransaction()

        try {
            // Only LEADER rows are removed, so follower rows written by FollowerSaver into the
            // same table survive.
            Delete().from(DBFollow::class.java).where(String.format("%s=?", "Type"), DBFollow.Types.LEADER)
                    .execute<DBFollow>()
            val followers = followerResult.data
            if (followers != null) {
                // Each entry becomes one row whose relation is its first link. An entry with an
                // empty link list throws, the transaction is never marked successful, and all
                // changes roll back.
                for (f in followers) {
                    DBFollow.DBFollowBuilder()
                            .setKind(f.subject.kind)
                            .setUserId(f.subject.id)
                            .setStatus(f.status)
                            .setRelation((f.links[0] as Link).href)
                            .setType(DBFollow.Types.LEADER)
                            .build()
                            .saveWithoutNotifyingContentResolver()
                }
            }
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
        val uri = ContentProvider.createUri(DBFollow::class.java, null)
        Cache.getContext().contentResolver.notifyChange(uri, null)

        return followerResult
    }
}
