/*
 * Replaces all locally stored follower rows with the followers in a fetched result and returns
 * that result unchanged. The delete and the inserts run in one ActiveAndroid transaction, and
 * observers are told once afterwards instead of once per row.
 */
package app.sync

import com.activeandroid.ActiveAndroid
import com.activeandroid.Cache
import com.activeandroid.content.ContentProvider
import com.activeandroid.query.Delete
import com.ralnoto.tracker.legacy.model.beans.FollowerResult
import com.ralnoto.tracker.legacy.model.beans.Link
import com.ralnoto.tracker.legacy.model.db.DBFollow

object FollowerSaver {
    fun saveFollowers(followerResult: FollowerResult): FollowerResult {
        ActiveAndroid.beginTransaction()

        try {
            // Deletes only rows of type FOLLOWER, so leader rows that LeaderSaver keeps in the
            // same table are left untouched.
            Delete().from(DBFollow::class.java).where(String.format("%s=?", "Type"), DBFollow.Types.FOLLOWER)
                    .execute<DBFollow>()
            val followers = followerResult.data
            if (followers != null) {
                for (f in followers) {
                    // One row is saved per entry, taking the relation from its first link. An
                    // entry without links throws, which skips the commit and rolls back every
                    // change.
                    DBFollow.DBFollowBuilder()
                            .setKind(f.subject.kind)
                            .setUserId(f.subject.id)
                            .setStatus(f.status)
                            .setRelation((f.links[0] as Link).href)
                            .setType(DBFollow.Types.FOLLOWER)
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
