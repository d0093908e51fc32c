/*
 * Immutable domain value pairing an id with an optional avatar link and name.
 */
package blockeduser

import app.domain.DomainModel

data class BlockedUserDomainModel(val id: String, val avatarHref: String?, val name: String?) : DomainModel
