package common

import listitem.SpacingItem
import listitem.UiModel

/**
 * Factory for List(n, factory): every index gets a placeholder row that shows the loading state.
 */
fun loadingPlaceholderFactory(): (Int) -> UiModel? = { SpacingItem() }

/**
 * Factory for List(n, factory): every index gets a placeholder row, shown only when visible is
 * true (the loading look) and kept empty otherwise.
 */
fun placeholderFactory(visible: Boolean): (Int) -> UiModel? = { SpacingItem(visible = visible) }
