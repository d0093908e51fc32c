/*
 * Uploads every local nutrition entry not yet marked synced, one request per entry, and marks each
 * entry synced once the server answers. The returned Observable only starts the uploads. Each
 * request is subscribed on its own and tracked in a shared CompositeDisposable, so the Observable
 * emits when the requests have started, not when they finish, and dispose cancels any still
 * pending.
 */
package app.sync

import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.PostNutritionRequest
import com.ralnoto.tracker.legacy.model.db.Nutrition
import com.ralnoto.tracker.legacy.model.events.UpdateNutritionEvent
import com.ralnoto.tracker.legacy.network.service.BaseService
import com.ralnoto.tracker.legacy.utils.DataRepository
import com.ralnoto.tracker.legacy.utils.Logger2
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import de.greenrobot.event.EventBus
import java.util.concurrent.Callable

class NutritionSyncer(private val interactive: Boolean) : SyncTask {
    private val subscriptions = CompositeDisposable()

    override fun observe(): Observable<Unit> {
        return loadUnsyncedNutrition()
    }

    private fun loadUnsyncedNutrition(): Observable<Unit> {
        return Observable.fromCallable {
            uploadAllUnsynced()
        }
    }

    private fun uploadAllUnsynced() {
        // This runs when the Observable is subscribed. A failing query is only logged as a
        // warning, so the Observable still emits instead of erroring.
        try {
            Select().from(Nutrition::class.java).where("Synced = ?", false).execute<Nutrition>().forEach {
                uploadNutrition(it)
            }
        } catch (e: Throwable) {
            Logger2.logWarning(e.toString())
        }
    }

    private fun uploadNutrition(nutrition: Nutrition) {

        val request = PostNutritionRequest.Builder()
            .q01(nutrition.q01)
            .q02(nutrition.q02)
            .q03(nutrition.q03)
            .q04(nutrition.q04)
            .q05(nutrition.q05)
            .q06(nutrition.q06)
            .q07(nutrition.q07)
            .q08(nutrition.q08)
            .q09(nutrition.q09)
            .q10(nutrition.q10)
            .q11(nutrition.q11)
            .q12(nutrition.q12)
            .q13(nutrition.q13)
            .q14(nutrition.q14)
            .q15(nutrition.q15)
            .q16(nutrition.q16)
            .q17(nutrition.q17)
            .q18(nutrition.q18)
            .q19(nutrition.q19)
            .q20(nutrition.q20)
            .q21(nutrition.q21)
            .q22(nutrition.q22)
            .q23(nutrition.q23)
            .q24(nutrition.q24)
            .q25(nutrition.q25)
            .q26(nutrition.q26)
            .q27(nutrition.q27)
            .q28(nutrition.q28)
            .q29(nutrition.q29)
            .q30(nutrition.q30)
            .q31(nutrition.q31)
            .q32(nutrition.q32)
            .q33(nutrition.q33)
            .q34(nutrition.q34)
            .q35(nutrition.q35)
            .q36(nutrition.q36)
            .time(nutrition.time)
            .build()

        // Both branches mark the entry synced, so an invalid result is not retried. Only an upload
        // error, handled by NutritionErrorLogger, leaves the entry unsynced for the next run.
        subscriptions.add(BaseService.getInstance().uploadNutritions2(nutrition.self(), request, interactive)
            .subscribe({
                if (it.valid) {
                    EventBus.getDefault().post(UpdateNutritionEvent(it))
                } else {
                    Logger2.logInfo("Invalid PostNutritionResult")
                }
                DataRepository.saveModels(Callable {
                    listOf(nutrition.setSynced(true))
                })
            }, NutritionErrorLogger()))
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later right away, so a new
     * instance is needed to sync again.
     */
    fun dispose() {
        subscriptions.dispose()
    }
}
