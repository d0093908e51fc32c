package app.domain.model

import app.domain.DomainModel

/**
 * The footer row that closes a body values section; it carries no data of its own.
 */
class BloodworksFooterDomainModel : DomainModel
