/*
 * Card model wrapping a list of messages. Its isExpanded flag starts false and can be changed.
 */
package ui.messages

import listitem.CardUiModel

data class MessagesCardUiModel(
    val messages: List<MessageUiModel>,
) : CardUiModel {

    override var isExpanded = false
}
