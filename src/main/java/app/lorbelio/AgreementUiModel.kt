/*
 * Immutable row state for one agreement, which the view holder turns into a title and a switch
 * position.
 */
package app.lorbelio

import listitem.UiModel

data class AgreementUiModel(
    val id: String?,
    val title: String,
    val isOptional: Boolean,
    val uri: String,
    val agreement: AgreementChoice
) : UiModel {

    enum class AgreementChoice(private val value: String) {
        AGREE("agree"),
        REFUSE("refuse")
    }
}
