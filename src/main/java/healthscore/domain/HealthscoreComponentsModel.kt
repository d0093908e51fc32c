package healthscore.domain

/**
 * The health score components item is the components domain model (lifestyle, body, feeling).
 */
typealias HealthscoreComponentsModel = HealthscoreComponentsDomainModel
