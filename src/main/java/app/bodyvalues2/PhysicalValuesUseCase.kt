/*
 * Maps each physical values model the repository emits to a section collection. The collection
 * holds a body values title row, the emitted model, and a footer, in that order. invoke applies
 * this fixed layout to every emission.
 */
package app.bodyvalues2

import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.domain.model.BodyTitleDomainModel
import app.domain.model.ContentType
import app.domain.model.MetricSectionType
import app.domain.model.PhysicalValuesFooterDomainModel
import app.usecase.GetComparisonSectionUseCase
import io.reactivex.Observable

class PhysicalValuesUseCase(
    private val bodyValuesRepository: BodyValuesRepository
) : GetComparisonSectionUseCase {

    override operator fun invoke(): Observable<DomainModelCollection> =
        bodyValuesRepository.getPhysicalValues()
            .map { physicalValuesDomainModel ->
                val valuesMetricSectionTypes = listOf(
                    MetricSectionType.WeightTitle,
                    MetricSectionType.BodyFatTitle,
                    MetricSectionType.WaistTitle
                )

                // The title comes first, then the emitted model, then a new footer built without
                // arguments. Each emitted collection therefore holds exactly three items.
                val physicalValuesDomainModels = arrayOf<DomainModel>(
                    BodyTitleDomainModel(
                        contentType = ContentType.CommonBodyValues,
                        itemsToAdd = valuesMetricSectionTypes
                    ),
                    physicalValuesDomainModel,
                    PhysicalValuesFooterDomainModel()
                )

                DomainModelCollection(
                    items = physicalValuesDomainModels
                )
            }

}
