/*
 * Converts history labels to the sub-category UI model and back. toUiModel swaps in a localized
 * title for four known keys and keeps the model's own key and title for any other key. getName and
 * fromName move between a UI model and its subCategoryName.
 */
package ui.subcategory

import android.content.Context
import app.deeplink3.StringRes
import app.history.HistorySubCategoryTypeUiModel
import history.HistoryLabel

object SubCategoryTypeMapper {

    /**
     * Keys match exactly and case-sensitively, so "Spending" falls through to the else branch and
     * keeps model.title.
     */
    fun toUiModel(
        context: Context,
        model: HistoryLabel
    ): HistorySubCategoryTypeUiModel = when (model.key) {
        "spending" -> HistorySubCategoryTypeUiModel(
            "spending",
            context.getString(StringRes.history_spending)
        )
        "earning" -> HistorySubCategoryTypeUiModel(
            "earning",
            context.getString(StringRes.history_earning)
        )
        "expired" -> HistorySubCategoryTypeUiModel(
            "expired",
            context.getString(StringRes.history_expired))
        "all" -> HistorySubCategoryTypeUiModel(
            "all",
            context.getString(StringRes.history_all)
        )
        else -> HistorySubCategoryTypeUiModel(model.key, model.title)
    }

    fun getName(subCategoryTypeUiModel: HistorySubCategoryTypeUiModel): String =
        subCategoryTypeUiModel.subCategoryName
    /**
     * Builds the model from the name alone, so the result carries none of the title that toUiModel
     * would attach.
     */
    fun fromName(subCategoryName: String): HistorySubCategoryTypeUiModel {
        return HistorySubCategoryTypeUiModel(subCategoryName)
    }
}
