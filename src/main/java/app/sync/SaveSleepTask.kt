/*
 * Writes one sleep record to the local database under a shared lock and a transaction. With no id
 * it creates a new unsynced record; otherwise it updates the stored record with that id. Both
 * paths mark the record unsynced and leave bed and asleep untouched when they are -1. Nothing runs
 * until the observable returned by execute is subscribed.
 */
package app.sync

import io.reactivex.Observable
import ce.SleepUtils
import com.activeandroid.ActiveAndroid
import com.ralnoto.tracker.legacy.model.db.DBSleep
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.AppUtils
import ff.TaskLocks
import java.util.Date

class SaveSleepTask(
    private val sleepId: String?,
    private val bed: Int,
    private val asleep: Int,
    private val timesAwoken: String,
    private val time: Date
) : SyncTask {
    private fun saveNewSleep() {
        val dateAsString = DateUtils2.toIsoUtcString(time)
        val builder = DBSleep.Builder()
        builder.time(dateAsString)
            .synced(false)
            .valid(true)
            .originId(SleepUtils.newOriginId())
        // -1 means the value was not set
        if (bed != -1) {
            builder.bed(bed)
        }
        if (asleep != -1) {
            builder.asleep(asleep)
        }
        // timesAwoken must parse as an integer; otherwise toInt throws and the transaction ends
        // without being marked successful, so nothing is committed.
        builder.awoken(timesAwoken.toInt())
        builder.source(AppUtils.getAppTitle())
        builder.build().save()
    }

    private fun createObservable(): Observable<Unit> {
        return Observable.fromCallable {
            // Holding SLEEPS_LOCK serialises this write with any other code that locks the same
            // object.
            synchronized(TaskLocks.SLEEPS_LOCK) {
                executeInTransaction()
            }
        }
    }

    private fun executeInTransaction() {
        ActiveAndroid.beginTransaction()
        try {
            // An empty id is handled like null, so a new record is created.
            if (sleepId.isNullOrEmpty()) {
                saveNewSleep()
            } else {
                updateExistingSleep()
            }
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    private fun updateExistingSleep() {
        val id = sleepId ?: return
        val sleep = SleepUtils.findSleep(id)
        // If no stored sleep matches the id, nothing is written, yet the transaction still ends as
        // successful.
        if (sleep != null) {
            sleep.setSynced(false)

            if (bed != -1) {
                sleep.setBed(bed)
            }
            if (asleep != -1) {
                sleep.setAsleep(asleep)
            }
            sleep.setAwoken(timesAwoken.toInt())
            sleep.setTime(DateUtils2.toIsoUtcString(time))
            sleep.save()
        }
    }

    override fun execute(): Observable<Unit> {
        return createObservable()
    }


}
