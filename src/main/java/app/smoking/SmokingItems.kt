package app.smoking

import app.domain.DomainModel

/**
 * The smoking section of the lifestyle history: its header, then either the user's current
 * smoking status or, when no lifestyle entry says, an "unknown" row.
 */
class SmokingHeaderItem : DomainModel {
    override fun equals(other: Any?): Boolean = other is SmokingHeaderItem

    override fun hashCode(): Int = SmokingHeaderItem::class.hashCode()
}

class SmokingUnknownItem : DomainModel {
    override fun equals(other: Any?): Boolean = other is SmokingUnknownItem

    override fun hashCode(): Int = SmokingUnknownItem::class.hashCode()
}

/**
 * smoking is true when the user smokes now.
 */
data class SmokingStatusItem(val smoking: Boolean) : DomainModel
