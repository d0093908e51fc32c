/*
 * A row model holding optional expiry text and a start-alignment flag.
 */
package app.points.ui

import listitem.UiModel

data class PointsExpiryUiModel(
        val text: String?,
        val alignToStart: Boolean
) : UiModel
