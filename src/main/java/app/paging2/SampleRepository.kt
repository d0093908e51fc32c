package app.paging2

import app.data.HealthRepository
import app.rx.DateOfBirthFormatter
import provider.singleton.SourceAccessor
import java.util.Date

/**
 * Entry point for fetching and uploading samples
 */
object SampleRepository {

    /**
     * Resolved once, when the object is first accessed, so initialisation must come first.
     */
    private val sampleApi = SourceAccessor.currentSource().koin.get<HealthRepository>()

    /**
     * The default Date(0) is the epoch start, which requests every sample.
     */
    fun fetchSamplesFrom(from: Date = Date(0)) =
        sampleApi.fetchBody(DateOfBirthFormatter.format(from))

    fun uploadSamples(samples: List<Any>) = sampleApi.saveSamples(samples)

    fun uploadBatch(samples: List<Any>) = sampleApi.replaceSamples(samples)

}
