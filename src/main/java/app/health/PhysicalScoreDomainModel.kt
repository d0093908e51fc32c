/*
 * Domain model holding a physical score whose value may be null.
 */
package app.health

import app.domain.DomainModel

data class PhysicalScoreDomainModel(val value: Int?): DomainModel
