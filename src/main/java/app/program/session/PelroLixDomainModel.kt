/*
 * Domain model of one PelroLix entry, with nullable description, times, status, image, participant
 * count and icon type.
 */
package app.program.session

import app.domain.DomainModel

data class PelroLixDomainModel(
    val id: String,
    val name: String,
    val description: String?,
    val startTime: String?,
    val endTime: String?,
    val status: PelroLixStatus?,
    val imageUri: String?,
    val participantsCount: Int?,
    val iconType: IconType?,
) : DomainModel {

    enum class PelroLixStatus { GOING, CANCELLED, ATTENDED }

    /**
     * Each icon type carries a lowercase string label.
     */
    enum class IconType(val label: String) {
        IMAGE("image"),
        VIDEO("video"),
        AUDIO("audio")
    }
}
