package app.partner.content

/**
 * The sessions of a partner content, in the order they are shown.
 */
data class PartnerSessions(
    val items: List<PartnerContentSessionDomainModel>
)
