/*
 * Domain model wrapping an untyped list of special domain models.
 */
package app.domain.model2

import app.domain.DomainModel

class SpecialDomainsDomainModel(val specialDomainModels: List<*>) : DomainModel
