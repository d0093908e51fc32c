package map.api

/**
 * A circle shown on a provider's map.
 */
interface MapCircle
