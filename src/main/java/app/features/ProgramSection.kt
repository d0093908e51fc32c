package app.features

import app.domain.DomainModel

/**
 * One section of video programs of a category, in catalog order.
 */
data class ProgramSection(
    val programs: List<VideoProgramDomainModel>
) : DomainModel {

    /** The programs of the section, as the interactor reads them. */
    val items: List<VideoProgramDomainModel>
        get() = programs
}
