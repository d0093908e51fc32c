/*
 * Holds the display data for one subcategory summary row: icon, title, optional score level and
 * feedback, link text, category and optional link intent. Equality, hash and string form are
 * written by hand over all seven properties, in the same order.
 */
package subcategory

import android.content.Intent
import androidx.annotation.DrawableRes
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import listitem.UiModel

class SubcategorySummaryUiModel(
    @DrawableRes val iconResId: Int,
    val title: String,
    val scoreLevel: String?,
    val feedback: String?,
    val linkText: String,
    val category: Category,
    val linkIntent: Intent?,
) : UiModel {

    /**
     * Two models are equal only when they have the same runtime class and every property matches.
     * linkIntent goes through Intent.equals, which Intent does not override, so two distinct
     * Intent objects never match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SubcategorySummaryUiModel

        if (iconResId != other.iconResId) return false
        if (title != other.title) return false
        if (scoreLevel != other.scoreLevel) return false
        if (feedback != other.feedback) return false
        if (linkText != other.linkText) return false
        if (category != other.category) return false
        if (linkIntent != other.linkIntent) return false

        return true
    }

    /**
     * Uses the usual fold with multiplier 31, starting from iconResId. A null scoreLevel, feedback
     * or linkIntent adds 0 at its step.
     */
    override fun hashCode(): Int {
        var result = iconResId
        result = 31 * result + title.hashCode()
        result = 31 * result + (scoreLevel?.hashCode() ?: 0)
        result = 31 * result + (feedback?.hashCode() ?: 0)
        result = 31 * result + linkText.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + (linkIntent?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SubcategorySummaryUiModel(" +
            "iconResId=$iconResId, " +
            "title=$title, " +
            "scoreLevel=$scoreLevel, " +
            "feedback=$feedback, " +
            "linkText=$linkText, " +
            "category=$category, " +
            "linkIntent=$linkIntent" +
            ")"
    }
}
