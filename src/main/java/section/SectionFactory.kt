package section

import pagedata.SectionUseCaseFactory

/**
 * Builds the use case of a page section from the section's type key; as a SectionUseCaseFactory
 * it takes the keys a page definition lists.
 */
interface SectionFactory : SectionUseCaseFactory {

    fun createSection(sectionType: String): ObservableUseCase

    override fun create(sectionKey: Any?): ObservableUseCase = createSection(sectionKey?.toString() ?: "")
}
