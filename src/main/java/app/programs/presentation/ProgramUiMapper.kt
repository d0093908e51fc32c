package app.programs.presentation

import android.content.Context
import app.programs.model.AvailableProgramsItem.AvailableProgram
import ui.selritix.ArticleUiModel

/**
 * Maps a program of the catalog to the head row of its details screen.
 */
interface ProgramUiMapper {

    fun map(programDomainModel: AvailableProgram, context: Context): ArticleUiModel
}
