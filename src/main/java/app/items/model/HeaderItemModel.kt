package app.items.model

import listitem.UiModel

/**
 * Empty-state row of a partner program that has no sessions.
 */
class HeaderItemModel : UiModel
