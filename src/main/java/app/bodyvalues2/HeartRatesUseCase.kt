/*
 * Turns each heart rate model the repository emits into a section collection. The collection holds
 * a heart values title row, the emitted model itself, and then a footer, in that order. invoke
 * rebuilds the whole layout for every emission.
 */
package app.bodyvalues2

import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.domain.model.BodyTitleDomainModel
import app.domain.model.ContentType
import app.domain.model.HeartRateFooterDomainModel
import app.domain.model.MetricSectionType
import app.usecase.GetComparisonSectionUseCase
import io.reactivex.Observable

class HeartRatesUseCase(
    private val bodyValuesRepository: BodyValuesRepository
) : GetComparisonSectionUseCase {

    override operator fun invoke(): Observable<DomainModelCollection> =
        bodyValuesRepository.getHeartRates()
            .map { heartRatesDomainModel ->
                val metricSectionTypes = listOf(
                    MetricSectionType.HeartRateTitle,
                    MetricSectionType.OtherTitle
                )

                // The emitted model sits between the title row and a new footer. The footer takes
                // no data from the emission.
                val heartRatesDomainModels = arrayOf<DomainModel>(
                    BodyTitleDomainModel(
                        contentType = ContentType.CommonHeartValues,
                        itemsToAdd = metricSectionTypes
                    ),
                    heartRatesDomainModel,
                    HeartRateFooterDomainModel()
                )

                DomainModelCollection(
                    items = heartRatesDomainModels
                )
            }

}
