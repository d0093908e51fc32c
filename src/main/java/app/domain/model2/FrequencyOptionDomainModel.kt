/*
 * Domain model for one frequency option; both fields default to null.
 */
package app.domain.model2

import app.domain.DomainModel

class FrequencyOptionDomainModel(
    val frequencyType: String? = null,
    val frequencyLabel: String? = null
) : DomainModel
