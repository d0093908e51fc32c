/*
 * Marks an uploaded lifestyle row as synced when the server result is valid, saving it inside an
 * ActiveAndroid transaction.
 */
package app.sync

import com.activeandroid.ActiveAndroid
import com.ralnoto.tracker.legacy.model.beans.LifestyleResult
import com.ralnoto.tracker.legacy.model.db.DBLifestyle

internal class MarkSyncedHandler(private val lifestyle: DBLifestyle) : (LifestyleResult) -> Unit {

    override fun invoke(result: LifestyleResult) {
        if (result.valid) {
            ActiveAndroid.beginTransaction()
            try {
                lifestyle.synced = true
                lifestyle.save()

                ActiveAndroid.setTransactionSuccessful()
            } finally {
                // Runs even if save throws, so a transaction that was not marked successful rolls
                // back.
                ActiveAndroid.endTransaction()
            }
        }
    }

}
