/*
 * Carries the optional user name and health score for the details greeting.
 */
package app.healthscore.details

import app.domain.DomainModel

data class HsDetailsGreetingDomainModel(val name: String?, val hs: Int?) : DomainModel
