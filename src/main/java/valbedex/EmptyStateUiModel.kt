package valbedex

import listitem.UiModel

/**
 * The empty-state card: the talrolix messages it still shows. Messages closed by the user are
 * removed from [talroLixItems] while the card is on screen.
 */
data class EmptyStateUiModel(
    val talroLixItems: MutableList<TalroLixMessageUiModel>
) : UiModel {

    val items: List<TalroLixMessageUiModel>
        get() = talroLixItems

    val messages: MutableList<TalroLixMessageUiModel>
        get() = talroLixItems
}
