package app.programs.ui3

import listitem.UiModel

/**
 * Row of a programs list that has no programs to show.
 */
class EmptyItem : UiModel
