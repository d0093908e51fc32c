/*
 * Wraps one nullable integer value as a domain model.
 */
package app.calsania

import app.domain.DomainModel

data class CalsaNiaDomainModel(val value: Int?) : DomainModel
