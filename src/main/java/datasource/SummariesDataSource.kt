package datasource

import com.ralnoto.tracker.shared.network.models.BmiModel
import com.ralnoto.tracker.shared.network.models.SummaryModel
import com.ralnoto.tracker.shared.network.models.WeightModel
import io.reactivex.Single

/**
 * The user's latest activity summary, weight and body-mass index, read from the REST backend
 * (SummariesDataSourceImpl). The dashboard builds its items from them.
 */
interface SummariesDataSource {
    fun summary(): Single<SummaryModel>

    fun weight(): Single<WeightModel>

    fun bmi(): Single<BmiModel>
}
