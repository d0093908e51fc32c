/*
 * Domain model pairing the upcoming and past program lists, both required.
 */
package app.programs4

import app.domain.DomainModel

data class AllProgramsListsDomainModel(
    val upcomingPrograms: ProgramsListDomainModel, //not null
    val pastPrograms: ProgramsListDomainModel //not null
): DomainModel
