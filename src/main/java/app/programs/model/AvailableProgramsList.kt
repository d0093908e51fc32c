package app.programs.model

import app.domain.DomainModel

/**
 * The programs of one catalog list, shown together as one collection row.
 */
data class AvailableProgramsList(
    val programs: List<AvailableProgramsItem>
) : DomainModel
