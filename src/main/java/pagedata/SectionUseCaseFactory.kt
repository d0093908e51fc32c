package pagedata

import section.ObservableUseCase

/**
 * Builds the use case of a page section from the section's key.
 */
interface SectionUseCaseFactory {
    fun create(sectionKey: Any?): ObservableUseCase
}
