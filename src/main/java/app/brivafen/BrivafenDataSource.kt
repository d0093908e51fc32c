package app.brivafen

import com.ralnoto.tracker.legacy.model.beans.StipulationModel
import com.ralnoto.tracker.shared.network.models.AgreementModel
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The backend's brivafen (stipulations) and the user's agreements to them.
 */
interface BrivafenDataSource {

    fun updateAgreement(agreementId: String, agree: Boolean): Completable

    /**
     * Every agreement the user has given.
     */
    fun getAgreements(): Single<List<AgreementModel>>

    fun postAgreements(agreements: List<AgreementModel>): Single<List<AgreementModel>>

    /**
     * The brivafen in force; a new user is asked only the mandatory ones.
     */
    fun getBrivafen(newUser: Boolean = false): Single<List<StipulationModel>>

    /**
     * The agreements the user has given so far (the same list as [getAgreements]).
     */
    fun getUserAgreements(): Single<List<AgreementModel>> = getAgreements()

    /**
     * Sends the given answers (the same request as [postAgreements]).
     */
    fun sendAgreements(agreements: List<AgreementModel>): Single<List<AgreementModel>> = postAgreements(agreements)
}
