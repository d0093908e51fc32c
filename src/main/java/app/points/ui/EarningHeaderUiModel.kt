/*
 * Holds the points balance and a uri for the earning header.
 */
package app.points.ui

import listitem.UiModel

data class EarningHeaderUiModel(val balance: Int, val uri: String) : UiModel
