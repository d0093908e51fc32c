/*
 * Pairs the active history subcategories with the full list of subcategories.
 */
package app.history

import listitem.UiModel

data class HistoryFilterUiModel(val activeSubCategories: List<HistorySubCategoryTypeUiModel>, val subCategories: List<HistorySubCategoryTypeUiModel>): UiModel {
}
