package app.challenge.flow

import app.domain.DomainModel
import kotlin.Pair as o_2

/**
 * Holds one challenge entry; imageUri and title may be null.
 */
data class ChallengeDomainModel(
    val imageUri: String?,
    val collection: String,
    val title: String?,
    val ranking: o_2<Int?, Int?>,
    val endDate: String,
    val link: String
) : DomainModel
