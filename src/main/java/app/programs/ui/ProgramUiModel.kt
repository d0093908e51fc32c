/*
 * Sealed list-item model for programs: either the Empty placeholder or an AvailableProgram, which
 * holds mostly nullable display values plus two flags for showing the time field and its cancelled
 * variant.
 */
package app.programs.ui

import android.graphics.drawable.Drawable
import android.net.Uri
import listitem.UiModel

sealed class ProgramUiModel : UiModel {
    object Empty : ProgramUiModel()
    data class AvailableProgram(
        val programId: String,
        val title: String?,
        val description: String?,
        val image: Uri?,
        val time: String?,
        val sessionsCount: Int?,
        val sessionsCountText: String?,
        val sessionsCountIcon: Drawable?,
        val isTimeFieldVisible: Boolean,
        val isCancelledTimeFieldVisible: Boolean,
    ) : ProgramUiModel()
}
