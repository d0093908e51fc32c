package listitem

/**
 * A model that a list shows as one row. The adapters choose the row's view holder from the model's
 * class, so this has no members of its own.
 */
interface UiModel
