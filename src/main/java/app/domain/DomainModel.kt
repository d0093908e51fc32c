package app.domain

/**
 * Marker of the models the domain layer hands to the UI mappers; implementors are plain data
 * holders.
 */
interface DomainModel
