/*
 * Downloads lifestyle records page by page and stores each page in its own database transaction.
 * Each page is saved from doOnNext, and that same callback starts the request for the following
 * page. As a result, only the first page reaches the caller's subscriber. The last-sync time is
 * recorded when a page arrives without a next query.
 */
package app.sync

import android.annotation.SuppressLint
import io.reactivex.Observable
import com.activeandroid.ActiveAndroid
import com.ralnoto.tracker.legacy.model.db.DBLifestyle
import com.ralnoto.tracker.legacy.network.service.HealthDataService2
import com.ralnoto.tracker.legacy.model.beans.LifestylesResult
import app.core.TrackerApplication
import app.network3.ResourceLink

class LifestylesSyncAction(private val fullSync: Boolean) : ServiceComponent {
    override fun createObservable(): Observable<LifestylesResult> {
        return fetchLifestyles()
    }

    @SuppressLint("CheckResult")
    private fun fetchLifestyles(query: MutableMap<String, String>? = null): Observable<LifestylesResult> {
        // The first call passes no query, so the 250-row limit is added only to queries parsed
        // from a next link.
        query?.let { it["limit"] = "250" }
        val fetchLifestyles: Observable<LifestylesResult> = HealthDataService2.getInstance().fetchLifestylesPaged(query, fullSync)
        return fetchLifestyles.doOnNext { lifestylesResult: LifestylesResult ->
            ActiveAndroid.beginTransaction()
            try {
                for (datum in lifestylesResult.data.orEmpty()) {
                    DBLifestyle
                            .LifestyleBuilder()
                            .alcohol(datum.alcohol)
                            .coffee(datum.coffee)
                            .expirationTime(datum.expirationTime)
                            .exerciseLevel(datum.exerciseLevel)
                            .smokingEver(datum.smokingEver)
                            .smokingNow(datum.smokingNow)
                            .smokingProduct(datum.smokingProduct)
                            .smokingQuantity(datum.smokingQuantity)
                            .smokingQuit(datum.smokingQuit)
                            .smokingStart(datum.smokingStart)
                            .time(datum.time)
                            .build()
                            .save()
                }
                ActiveAndroid.setTransactionSuccessful()
            } finally {
                ActiveAndroid.endTransaction()
            }

            val next = ResourceLink(lifestylesResult.links, "next")
            if (next.query != null) {
                // The next page is fetched and saved in its own subscription
                fetchLifestyles(next.parseQuery()).subscribe({ }, { })
            } else {
                // Reached only on the final page, after it has been saved.
                TrackerApplication.getInstance2().settings.setLifestyleLastSync(System.currentTimeMillis())
            }
        }
    }
}
