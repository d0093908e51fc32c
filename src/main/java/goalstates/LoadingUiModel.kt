package goalstates

import listitem.UiModel

/**
 * The page state of a goal screen while its content loads: the actions and content are hidden.
 */
class LoadingUiModel : UiModel
