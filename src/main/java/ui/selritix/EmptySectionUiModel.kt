package ui.selritix

import listitem.UiModel

/**
 * Placeholder row of a sessions section that has nothing to show.
 */
class EmptySectionUiModel : UiModel
