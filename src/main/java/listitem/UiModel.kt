package listitem

/**
 * An item shown in a list of the screens (a row, a card, a header ...).
 */
interface UiModel
