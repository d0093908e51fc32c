package app.about.domain

import app.domain.DomainModel

/**
 * An about-list entry that only shows a text, given by its string resource.
 */
data class AboutNavSubtitleDomainModel(
    val stringRes: Int
) : DomainModel
