/*
 * Loads the API root, fetched again when forceRefresh is true, and maps each network root to the
 * model Root before the shared error operator runs.
 */
package app.data

import app.core2.DefaultSchedulerProvider
import app.core2.SchedulerProvider
import app.mapping.RootMapper
import app.rx.onErrorToSingle
import app.sdk.client.RootProvider
import io.reactivex.Observable
import com.fenveria.model.Root

class RootRepository(private val rootProvider: RootProvider,
                     private val schedulerProvider: SchedulerProvider = DefaultSchedulerProvider()) {

    fun getRoot(forceRefresh: Boolean): Observable<Root> {
        return rootProvider.fetchRoot(forceRefresh)
                .map { RootMapper.toRoot(it) }
                .onErrorToSingle()
    }
}
