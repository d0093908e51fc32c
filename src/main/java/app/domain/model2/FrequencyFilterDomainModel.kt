/*
 * Domain model pairing the active frequency option with an untyped list.
 */
package app.domain.model2

import app.domain.DomainModel

data class FrequencyFilterDomainModel(
    val active: FrequencyOptionDomainModel,
    val frequencies: List<*>
) : DomainModel
