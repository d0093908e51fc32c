/*
 * Holds a titled value row with an optional chevron icon resource and an optional click action
 * taking a Context, with equality and hashing over all four fields.
 */
package ui.body.model

import listitem.UiModel
import kotlin.jvm.functions.Function1

class BodyValueUiModel(val title: String, val value: String, val chevronIconResId: Int?, val onClickAction: ((android.content.Context) -> Any?)?) : UiModel {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BodyValueUiModel) return false

        if (title != other.title) return false
        if (value != other.value) return false
        if (chevronIconResId != other.chevronIconResId) return false
        // A lambda action normally compares by identity, so rows rebuilt with fresh lambdas are
        // unequal even when title, value and icon match.
        if (onClickAction != other.onClickAction) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + value.hashCode()
        // A null icon or action contributes 0 to the hash, e.g. two rows differing only in a null
        // versus absent field still hash identically.
        result = 31 * result + (chevronIconResId?.hashCode() ?: 0)
        result = 31 * result + (onClickAction?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BodyValueUiModel(title=$title, value=$value, chevronIconResId=$chevronIconResId, onClickAction=$onClickAction)"
    }
}
