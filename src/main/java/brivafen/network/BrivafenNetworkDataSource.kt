package brivafen.network

/**
 * The brivafen (stipulations) and agreements of the REST backend: app.agreement.AgreementRepository.
 */
typealias BrivafenNetworkDataSource = app.agreement.AgreementRepository
