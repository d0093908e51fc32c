/*
 * Domain model holding a program collection and its hasMore flag.
 */
package app.programs4

import app.domain.DomainModel
import app.domain.DomainModelCollection

data class ProgramsListDomainModel(
    val programs: DomainModelCollection, //never null
    val hasMore: Boolean
): DomainModel
