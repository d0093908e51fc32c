/*
 * Holds one link row's display data and target URL, all of it optional.
 */
package settings.help

import app.domain.DomainModel

class LinkNavItem(
    val iconResId: Int? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val url: String? = null
) : DomainModel
