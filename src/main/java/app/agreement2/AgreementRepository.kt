/*
 * Rx calls for stipulation answers; BrivafenUseCaseImpl reads isNotAgreedBrivafenEmpty and
 * getNotAgreedBrivafen to tell whether every stipulation is answered.
 */
package app.agreement2

import com.ralnoto.tracker.legacy.model.beans.StipulationModel
import com.ralnoto.tracker.shared.network.models.AgreementModel
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The brivafen (stipulations) the user still has to answer, and the answers given.
 */
interface AgreementRepository {

    fun isNotAgreedBrivafenEmpty(): Single<Boolean>

    fun getNotAgreedBrivafen(): Single<List<StipulationModel>>

    /**
     * Sends the agreed and the refused stipulations in one call and answers with the resulting
     * agreement models.
     */
    fun postAgreements(
        agreedBrivafen: Collection<StipulationModel>,
        refusedBrivafen: Collection<StipulationModel>
    ): Single<List<AgreementModel>>

    fun updateAgreement(id: String, isAgreed: Boolean): Completable

    fun getUserAgreements(): Single<List<AgreementDomainModel>>
}
