package app.paging2

import app.data.HealthRepository
import app.rx.DateOfBirthFormatter
import com.fenveria.network.model.DailySampleNetwork
import com.fenveria.network.model.SampleNetwork
import provider.singleton.SourceAccessor
import java.util.Date

/**
 * Entry point for fetching and uploading samples
 */
object SampleRepository {

    /** The repository itself, for callers that reach it as SampleRepository.instance. */
    val instance: SampleRepository
        get() = this

    /**
     * Resolved once, when the object is first accessed, so initialisation must come first.
     */
    private val sampleApi = SourceAccessor.currentSource().koin.get<HealthRepository>()

    /**
     * The default Date(0) is the epoch start, which requests every sample.
     */
    fun fetchSamplesFrom(from: Date = Date(0)) =
        sampleApi.fetchBody(DateOfBirthFormatter.format(from))

    fun uploadSamples(samples: List<DailySampleNetwork>) = sampleApi.saveSamples(samples)

    fun uploadBatch(samples: List<SampleNetwork>) = sampleApi.replaceSamples(samples)

}
