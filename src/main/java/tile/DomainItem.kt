package tile

/**
 * An item of a tile section list (a title or a deep-link tile).
 */
interface DomainItem
