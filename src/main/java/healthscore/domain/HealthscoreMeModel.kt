package healthscore.domain

/**
 * The health score "me" item is the me domain model (score text and avatar).
 */
typealias HealthscoreMeModel = HealthscoreMeDomainModel
