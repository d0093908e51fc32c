/*
 * Wraps each bloodworks model the repository emits into a three-part section collection: a title
 * row, the repository's own model, then a footer. invoke applies the same fixed layout to every
 * emission, so each emitted collection keeps that order.
 */
package app.bodyvalues2

import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.domain.model.BodyTitleDomainModel
import app.domain.model.BloodworksFooterDomainModel
import app.domain.model.ContentType
import app.domain.model.MetricSectionType
import app.usecase.GetComparisonSectionUseCase
import io.reactivex.Observable

class BloodworksBodyValuesUseCase(
    private val bodyValuesRepository: BodyValuesRepository
) : GetComparisonSectionUseCase {

    override operator fun invoke(): Observable<DomainModelCollection> =
        bodyValuesRepository.getBloodworks()
            .map { bloodworksDomainModel ->
                val valuesMetricSectionTypes = listOf(
                    MetricSectionType.TotalCholesterolTitle,
                    MetricSectionType.LdlTitle,
                    MetricSectionType.HdlTitle,
                    MetricSectionType.TriglycerideTitle,
                    MetricSectionType.GlucoseTitle,
                    MetricSectionType.BloodValueTitle
                )

                // Order matters: the title comes first, then the emitted model, then a new footer.
                // The footer is built with no arguments, so it takes nothing from the emission.
                val bloodworksDomainModels = arrayOf<DomainModel>(
                    BodyTitleDomainModel(
                        contentType = ContentType.CommonQuasaVo,
                        itemsToAdd = valuesMetricSectionTypes
                    ),
                    bloodworksDomainModel,
                    BloodworksFooterDomainModel()
                )

                DomainModelCollection(
                    items = bloodworksDomainModels
                )
            }
}
