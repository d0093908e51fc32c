/*
 * Downloads bloodwork pages from HealthDataService2, merges each into the local DBBloodwork table
 * and advances the stored bloodwork sync time. syncBloodWorks follows each page's "next" link
 * recursively inside flatMap, so the returned Observable only emits after the last page. sync
 * starts the chain with the constructor's query map.
 */
package app.sync

import app.core.TrackerApplication
import app.network3.ResourceLink
import io.reactivex.Observable
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum
import com.ralnoto.tracker.legacy.model.db.DBBloodwork
import com.ralnoto.tracker.legacy.network.service.HealthDataService2
import com.ralnoto.tracker.legacy.utils.AppUtils
import com.ralnoto.tracker.legacy.utils.DataRepository

class BloodworkSync(
    private val queryParams: MutableMap<String, String>? = null,
    private val force: Boolean
) : ServiceComponent {

    private fun syncBloodWorks(queryMap: MutableMap<String, String>?): Observable<Unit> {
        // A null map is sent as it is, without the 250 limit.
        if (queryMap != null)
            queryMap["limit"] = "250"

        return HealthDataService2.instance.fetchBloodworks(queryMap, force).flatMap { bloodWorkResult ->
            bloodWorkResult.data?.filterNotNull()?.also { bloodWorks ->
                submitBloodworks(bloodWorks)
                val prefs = TrackerApplication.getInstance2().settings
                val number = prefs.bloodworksLastSync
                // The stored last-sync time is read before it is overwritten, so
                // AppUtils.findLatestDate gets both it and this page.
                val date = AppUtils.findLatestDate(bloodWorks, number)
                prefs.setBloodworksLastSync(date.time)
            }

            // A null data list skips saving and the time update, but the next link is still
            // followed.
            val link = ResourceLink(bloodWorkResult.links, "next")
            if (link.query != null) {
                syncBloodWorks(link.parseQuery())
            } else {
                Observable.just(Unit)
            }
        }
    }

    private fun submitBloodworks(bloodworks: List<BloodworkDatum>) {
        DataRepository.saveModels {
            val bloodworkRecords = ArrayList<DBBloodwork>()
            for (bloodworkDatum in bloodworks) {
                // Looks up a stored row by Time. An incoming datum that is valid, or that has no
                // stored row, becomes a fresh synced record. An invalid datum only marks the
                // stored row invalid.
                var record = Select().from(DBBloodwork::class.java)
                    .where("Time= ?", bloodworkDatum.time)
                    .executeSingle<DBBloodwork>()
                if (record == null || bloodworkDatum.valid) {
                    record = DBBloodwork.fromBloodworkDatum(bloodworkDatum)
                    record.synced = true
                } else {
                    record.valid = false
                }
                bloodworkRecords.add(record)
            }
            bloodworkRecords
        }
    }

    override fun sync(): Observable<Unit> {
        return this.syncBloodWorks(this.queryParams)
    }
}
