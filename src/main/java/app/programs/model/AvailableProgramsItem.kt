/*
 * Models the entries of the available-programs list as a closed set. Each entry is either the
 * singleton placeholder or a program with display, scheduling and partner footer fields.
 */
package app.programs.model

import app.domain.DomainModel

sealed class AvailableProgramsItem : DomainModel {

    /**
     * This is a single shared instance, so all placeholder entries are the same object.
     */
    object PlaceholderItem : AvailableProgramsItem()
    data class AvailableProgram(
        val id: String,
        val imageUri: String?,
        val name: String?,
        val lead: String?,
        val description: String?,
        val startTime: String?,
        val endTime: String?,
        val sessionsCount: Int?,
        val status: String?,
        val uri: String? = null,
        val type: ContentKind? = null,
        val category: String? = null,
        val key: String? = null,
        // Footer texts of a partner program
        val bookingLabel: String? = null,
        val sourceText: String? = null,
        val sourceImgUrl: String? = null
    ) : AvailableProgramsItem() {

        companion object
    }
}
