/*
 * Challenge data as a domain model; image, title and both ranking values may be null.
 */
package app.challenge.flow

import app.domain.DomainModel
import kotlin.Pair

data class ChallengeDomainModel(
    val imageUri: String?,
    val collection: String,
    val title: String?,
    val ranking: Pair<Int?, Int?>,
    val endDate: String,
    val link: String
) : DomainModel
