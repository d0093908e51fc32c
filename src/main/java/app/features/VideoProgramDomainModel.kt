/*
 * Display text, image URI and importance weight of a video program.
 */
package app.features

import app.domain.DomainModel

data class VideoProgramDomainModel(
    val title: String?,
    val body: String?,
    val imageUri: String?,
    val importance: Double
) : DomainModel
