package map.api

/**
 * A line shown on a provider's map.
 */
interface MapPolyline
