/*
 * Marks a section header row, optionally titled by a string resource.
 */
package settings.help

import app.domain.DomainModel

class HeaderNavItem(
    val titleResId: Int? = null
) : DomainModel
