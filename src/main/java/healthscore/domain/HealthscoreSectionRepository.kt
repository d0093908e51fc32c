package healthscore.domain

/**
 * The health-score section repository is used through its section interface.
 */
typealias HealthscoreSectionRepository = HealthscoreDataSource
