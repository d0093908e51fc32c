package listitem

/**
 * A card of a screen's list. Cards that can be expanded, marked seen or refreshed keep that
 * state; the others ignore it.
 */
interface CardUiModel : UiModel {

    var isExpanded: Boolean
        get() = false
        set(@Suppress("UNUSED_PARAMETER") value) {}

    var isSeen: Boolean
        get() = false
        set(@Suppress("UNUSED_PARAMETER") value) {}

    var isRefreshing: Boolean
        get() = false
        set(@Suppress("UNUSED_PARAMETER") value) {}
}
