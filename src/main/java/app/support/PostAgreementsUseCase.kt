package app.support

import app.agreement2.AgreementDomainModel
import io.reactivex.Completable

/**
 * Sends the user's answers to the brivafen (stipulations): the ones agreed to and the ones
 * refused. Completes when they are stored.
 */
interface PostAgreementsUseCase {

    fun postAgreements(
        agreedBrivafen: Collection<AgreementDomainModel>,
        refusedBrivafen: Collection<AgreementDomainModel>
    ): Completable
}
