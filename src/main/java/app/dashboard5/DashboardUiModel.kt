/*
 * Dashboard card state: item models, title resource and a mutable refreshing flag.
 */
package app.dashboard5

import listitem.CardUiModel
import listitem.UiModel

data class DashboardUiModel(val items: List<UiModel>,
                            val titleResId: Int,
                            override var isRefreshing: Boolean) : CardUiModel
