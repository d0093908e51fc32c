/*
 * Domain model of one partner session; only id and name are non-null.
 */
package app.partner.content

import app.domain.DomainModel

data class PartnerContentSessionDomainModel(
    val id: String,
    val name: String,
    val description: String?,
    val imageUri: String?,
    val contentUri: String?,
    val icon: String?,
) : DomainModel
