package app.domain

import com.ralnoto.tracker.legacy.model.beans.EarningModelsResult
import com.ralnoto.tracker.legacy.network.service.EarningsService
import io.reactivex.Observable
import java.util.TimeZone
import javax.inject.Inject

/**
 * Tells whether the catalog has earning models for the current month, i.e. whether the user can
 * earn points now.
 */
class EarningModelExistsUseCase @Inject constructor() {

    fun execute(): Observable<Boolean> =
        EarningsService.getInstance().fetchCatalog(TimeZone.getDefault().id)
            .map { result -> !(result as EarningModelsResult).data.isNullOrEmpty() }
}
