package app.programs.ui3

import listitem.UiModel

/**
 * Row shown while a page of programs is still loading.
 */
class ProgramsLoadingUiModel : UiModel
