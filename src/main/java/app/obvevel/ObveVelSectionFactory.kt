/*
 * Builds dashboard sections. The financial wellbeing key gets an ObveVelSection backed by the
 * lazily held repository, and any other key is passed to the parent provider's createSection.
 */
package app.obvevel

import android.content.Context
import app.dashboard.sections.SectionProvider
import app.obvevel.data.WellbeingScoreSource
import section.ObservableUseCase
import wellbeing2.ObveVelSection
import wellbeing2.WellbeingCategory

class ObveVelSectionFactory(
    context: Context,
    private val obveVelRepository: Lazy<*>
) : SectionProvider(context) {

    override fun createSection(sectionType: String): ObservableUseCase {
        return if (sectionType == WellbeingCategory.FINANCIAL_WELLBEING.key) {
            // The Lazy is first read here, so it is initialized only on a matching request. The
            // cast throws ClassCastException if the value is not a WellbeingScoreSource.
            ObveVelSection(obveVelRepository.value as WellbeingScoreSource)
        } else {
            super.createSection(sectionType)
        }
    }
}
