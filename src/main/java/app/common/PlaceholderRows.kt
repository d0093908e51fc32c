package app.common

import listitem.SpacingItem
import listitem.UiModel

/**
 * Row factory for List(count, createTextMapper()): every row is a loading placeholder (the
 * default placeholder drawables of SpacingItem) shown until the real rows arrive.
 */
fun createTextMapper(): (Int) -> UiModel = { SpacingItem() }
