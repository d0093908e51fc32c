/*
 * A list UI model that carries only a title string.
 */
package titleui

import listitem.UiModel

class TitleItem(
    val title: String
) : UiModel
