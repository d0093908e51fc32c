/*
 * Downloads BMI records page by page, saving each page locally as already-synced rows. Each later
 * page is fetched from the previous page's "next" link query, blocking inside the mapping of the
 * page before it, so the observable emits the first page only after all later pages are handled.
 */
package app.sync

import app.core.TrackerApplication
import app.network3.ResourceLink
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.BMIsResult
import com.ralnoto.tracker.legacy.model.db.DBBMI
import com.ralnoto.tracker.legacy.network.service.BaseService
import com.ralnoto.tracker.legacy.utils.DataRepository
import java.util.concurrent.Callable

/**
 * Implements BMI sync task.
 *
 */
internal class BmiSyncTask(private val fullSync: Boolean): ServiceComponent {
    override fun execute() = syncBMIs(null)

    private fun syncBMIs(queryParams: MutableMap<String, String>?): Observable<BMIsResult> {
        // Null on the first call, so only follow-up pages get the limit of 250.
        queryParams?.let{it["limit"] = "250"}
        return BaseService.getInstance().fetchBmisPage(queryParams, fullSync).map(::onBmiPage)
    }

    private fun onBmiPage(it: BMIsResult): BMIsResult {
            DataRepository.saveModels(Callable { it.toDbBmis() })
            ResourceLink(it.links, "next").apply {
                // The last-sync time is stamped only at the page with no next query.
                query?.let{syncBMIs(parseQuery()).blockingLast()} ?: kotlin.run {
                    TrackerApplication.getInstance2().settings.setBmisLastSync(System.currentTimeMillis())
                }
            }
            return it
        }

    private fun BMIsResult.toDbBmis() : Collection<DBBMI> {
        return this.data.orEmpty().map {
            val datum = DBBMI.DatumBuilder()
                    .modificationTime(it.modificationTime)
                    .expirationTime(it.expirationTime)
                    .bmi(it.bmi)
                    .time(it.time)
                    .valid(it.valid)
                    .build()
            datum.setSynced(true)
            datum
        }
    }
}
