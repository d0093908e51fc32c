/*
 * Downloads nutrition records page by page, saves each page through DataRepository, and records
 * the last sync time. syncNutrition fetches a page using fullSync. For each page it saves the
 * data, and if a "next" link exists it recurses with that link's query parameters. It waits for
 * the whole later chain to complete before emitting the current page. The first call passes null
 * parameters, so the "limit" of 250 is added only to queries for later pages.
 */
package app.sync

import app.core.TrackerApplication
import app.network3.ResourceLink
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.NutritionDatum
import com.ralnoto.tracker.legacy.model.beans.NutritionResult
import com.ralnoto.tracker.legacy.model.db.Nutrition
import com.ralnoto.tracker.legacy.network.service.BaseService
import com.ralnoto.tracker.legacy.utils.DataRepository
import java.util.concurrent.Callable

class NutritionSync(private val fullSync: Boolean) : SyncTask {
    override fun sync(): Observable<NutritionResult> {
        return syncNutrition()
    }

    private fun syncNutrition(
        queryParams: MutableMap<String?, String?>? = null
    ): Observable<NutritionResult> {
        queryParams?.put("limit", 250.toString())
        return BaseService.getInstance().fetchNutritionsPaged(queryParams, fullSync)
            .concatMap {
                // Saving is requested before the next link is followed, so pages reach saveModels
                // in order from first to last. The returned value is not used.
                SaveNutrition(it)
                val nextLink = ResourceLink(it.links, "next")
                // The time is written only for a page with no next link. If fetching any later
                // page fails, the error passes up through concatMap and no time is written.
                if (nextLink.getUrl() != null)
                    // Example with pages A, B and C: A's chain subscribes to B's, and B's to C's.
                    // C sets the sync time. ignoreElements drops the emissions of C and B, so only
                    // A is emitted, once its whole chain has completed.
                    return@concatMap syncNutrition(nextLink.parseQuery()).ignoreElements().andThen(Observable.just(it))
                else
                    TrackerApplication.getInstance2()
                        .getSettings().setNutritionLastSync(System.currentTimeMillis())
                // The current page is emitted after any later pages, so one sync emits one page.
                Observable.just(it)
            }
    }

    /**
     * Null data gives null, and that null is what the Callable hands to saveModels.
     */
    private fun NutritionResult.toCollection(): List<Nutrition>? =
        data?.convertData()

    /**
     * Copies the fields one to one, keeping list order; an empty list gives an empty list.
     */
    private fun List<NutritionDatum>.convertData(): List<Nutrition> {
        val nutrition: MutableList<Nutrition> = ArrayList()
        for (nutritionDatum in this) {
            nutrition.add(
                Nutrition.Builder()
                    .expirationTime(nutritionDatum.expirationTime)
                    .q01(nutritionDatum.q01)
                    .q02(nutritionDatum.q02)
                    .q03(nutritionDatum.q03)
                    .q04(nutritionDatum.q04)
                    .q05(nutritionDatum.q05)
                    .q06(nutritionDatum.q06)
                    .q07(nutritionDatum.q07)
                    .q08(nutritionDatum.q08)
                    .q09(nutritionDatum.q09)
                    .q10(nutritionDatum.q10)
                    .q11(nutritionDatum.q11)
                    .q12(nutritionDatum.q12)
                    .q13(nutritionDatum.q13)
                    .q14(nutritionDatum.q14)
                    .q15(nutritionDatum.q15)
                    .q16(nutritionDatum.q16)
                    .q17(nutritionDatum.q17)
                    .q18(nutritionDatum.q18)
                    .q19(nutritionDatum.q19)
                    .q20(nutritionDatum.q20)
                    .q21(nutritionDatum.q21)
                    .q22(nutritionDatum.q22)
                    .q23(nutritionDatum.q23)
                    .q24(nutritionDatum.q24)
                    .q25(nutritionDatum.q25)
                    .q26(nutritionDatum.q26)
                    .q27(nutritionDatum.q27)
                    .q28(nutritionDatum.q28)
                    .q29(nutritionDatum.q29)
                    .q30(nutritionDatum.q30)
                    .q31(nutritionDatum.q31)
                    .q32(nutritionDatum.q32)
                    .q33(nutritionDatum.q33)
                    .q34(nutritionDatum.q34)
                    .q35(nutritionDatum.q35)
                    .q36(nutritionDatum.q36)
                    .time(nutritionDatum.time)
                    .valid(nutritionDatum.valid)
                    .modificationTime(nutritionDatum.modificationTime)
                    .build()
            )
        }
        return nutrition
    }

    /**
     * Returns the response unchanged after passing its converted rows to DataRepository.saveModels.
     */
    private fun SaveNutrition(response: NutritionResult): NutritionResult {
        // Conversion happens only when saveModels invokes the Callable, not when SaveNutrition is
        // called.
        DataRepository.saveModels(Callable {
            response.toCollection()
        })
        return response
    }
}
