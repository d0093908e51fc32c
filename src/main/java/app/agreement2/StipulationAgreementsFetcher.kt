package app.agreement2

import app.core.AppSettings
import io.reactivex.Single

class StipulationAgreementsFetcher(private val brivafenRepository: AgreementRepository) {

    /**
     * Disabled brivafen yield an empty list rather than an error.
     */
    fun fetchAgreements(): Single<List<AgreementDomainModel>> {
        return if (AppSettings.isBrivafenEnabled())
            brivafenRepository.getUserAgreements()
        else
            Single.just(emptyList())
    }

    /**
     * When brivafen are disabled, updateAgreement is never called and an empty list is
     * returned.
     */
    fun fetchAgreementsFor(id: String, acceptLanguage: Boolean): Single<List<AgreementDomainModel>> {
        return if (AppSettings.isBrivafenEnabled())
            brivafenRepository.updateAgreement(id, acceptLanguage).andThen(brivafenRepository.getUserAgreements())
        else
            Single.just(emptyList())
    }

}
