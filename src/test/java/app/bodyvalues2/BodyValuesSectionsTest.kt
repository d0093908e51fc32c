/*
 * Runs HeartRatesUseCase and PhysicalValuesUseCase against a repository whose heart-rate and
 * physical-value streams each emit one fixed model and whose other streams are empty. Each test
 * then reads the first emitted collection. It checks the title's content type and add-menu
 * entries, then checks by identity that the repository's own model sits between the title and the
 * footer.
 */
package app.bodyvalues2

import app.domain.DomainModelCollection
import app.domain.model.BloodworksDomainModel
import app.domain.model.BodyPhysicalValuesDomainModel
import app.domain.model.BodyTitleDomainModel
import app.domain.model.ContentType
import app.domain.model.HealthMeasurementDomainModel
import app.domain.model.HeartRateFooterDomainModel
import app.domain.model.HeartrateDomainModel
import app.domain.model.MetricSectionType
import app.domain.model.PhysicalValuesFooterDomainModel
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A body values section is a title row (with the entries its add menu offers), the values, then
 * the footer of that section.
 */
class BodyValuesSectionsTest {

    /**
     * The test never reads these numbers; it only follows this object into the section.
     */
    private val heartRates = HeartrateDomainModel(58, 120, 80)
    private val physical = BodyPhysicalValuesDomainModel(80.0, 24.7, 90.0, 16.0, 180.0)

    /**
     * Only getHeartRates and getPhysicalValues emit. The empty streams complete with no items, so
     * a section built from them would make blockingFirst throw.
     */
    private val repository = object : BodyValuesRepository {
        override fun getBloodworks(): Observable<BloodworksDomainModel> = Observable.empty()
        override fun getHeartRates(): Observable<HeartrateDomainModel> = Observable.just(heartRates)
        override fun getPhysicalValues(): Observable<BodyPhysicalValuesDomainModel> = Observable.just(physical)
        override fun observeLatestBodyValues(): Observable<HealthMeasurementDomainModel> = Observable.empty()
        override fun observeBodyValuesHistory(): Observable<DomainModelCollection> = Observable.empty()
    }

    @Test
    fun heartRateSectionOffersHeartRateAndOtherEntries() {
        // blockingFirst takes only the first collection; later emissions are not checked.
        val items = HeartRatesUseCase(repository).invoke().blockingFirst().items
        val title = items[0] as BodyTitleDomainModel
        assertEquals(ContentType.CommonHeartValues, title.contentType)
        // The order of the entries is part of the check: heart rate first, then other.
        assertEquals(listOf(MetricSectionType.HeartRateTitle, MetricSectionType.OtherTitle), title.itemsToAdd)
        // assertSame rather than assertEquals, so the use case must pass on the repository's
        // object itself.
        assertSame(heartRates, items[1])
        assertTrue(items[2] is HeartRateFooterDomainModel)
        // Exactly three rows: title, values and footer, with nothing else before, between or after
        // them.
        assertEquals(3, items.size)
    }

    @Test
    fun physicalSectionOffersWeightBodyFatAndWaistEntries() {
        val items = PhysicalValuesUseCase(repository).invoke().blockingFirst().items
        val title = items[0] as BodyTitleDomainModel
        // The physical section gets its own content type and three add-menu entries, in this
        // order.
        assertEquals(ContentType.CommonBodyValues, title.contentType)
        assertEquals(
            listOf(MetricSectionType.WeightTitle, MetricSectionType.BodyFatTitle, MetricSectionType.WaistTitle),
            title.itemsToAdd
        )
        assertSame(physical, items[1])
        assertTrue(items[2] is PhysicalValuesFooterDomainModel)
    }
}
