package ui.base

/**
 * A camera move made by a provider's [CameraUpdateFactory2]; only that provider's map can apply it.
 */
interface CameraUpdate2
