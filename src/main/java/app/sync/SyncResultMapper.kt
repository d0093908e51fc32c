/*
 * Passes each fetched blood-pressure page to HealthDataService.markBloodPressuresDeletable, whose
 * wrapped result SyncResultExtractor unwraps next in BloodPressureSyncTask.
 */
package app.sync

import io.reactivex.ObservableSource
import com.ralnoto.tracker.legacy.model.beans.BloodpressuresResult
import com.ralnoto.tracker.legacy.network.service.HealthDataService
import com.ralnoto.tracker.legacy.utils.OptionalValue

object SyncResultMapper {
    fun mapToUpload(result: BloodpressuresResult): ObservableSource<OptionalValue<BloodpressuresResult>> {
        return HealthDataService.getInstance().markBloodPressuresDeletable(result)
    }
}
