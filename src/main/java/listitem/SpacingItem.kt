/*
 * Spacing row whose margins default to DrawableIds spacing values, visible by default.
 */
package listitem

import app.resources.DrawableIds

class SpacingItem(
    val startMargin: Int = DrawableIds.spacing_start,
    val endMargin: Int = DrawableIds.spacing_end,
    val visible: Boolean = true
) : UiModel
