package emptystate

import listitem.UiModel

/**
 * The page state of a screen that has nothing to show (its content failed to load or mapped to
 * nothing).
 */
class EmptyUiModel : UiModel
