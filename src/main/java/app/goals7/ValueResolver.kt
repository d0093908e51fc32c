package app.goals7

import app.domain.DomainModelCollection
import io.reactivex.Single

/**
 * One step of the chain that picks what the goals section of a health category shows: it answers
 * with the section's items or hands the category on to the next step.
 */
interface ValueResolver {
    fun resolve(goalsCategory: String): Single<DomainModelCollection>
}
