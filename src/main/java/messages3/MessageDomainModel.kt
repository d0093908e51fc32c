/*
 * Holds one message's display fields; only order can change after construction, and seen stays
 * private.
 */
package messages3

import app.domain.DomainModel

data class MessageDomainModel(
    val id: String,
    val iconLink: String?,
    val title: String?,
    val description: String?,
    val time: String?,
    val inheritedTime: String?,
    var order: Long?,
    val imageUri: String?,
    private val seen: Boolean? = null
) : DomainModel
