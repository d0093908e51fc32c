package app.agreement2

import app.core.AppSettings
import app.support.PostAgreementsUseCase
import io.reactivex.Completable
import com.ralnoto.tracker.legacy.model.beans.StipulationModel

class StipulationAgreementSubmitter(private val brivafenRepository: AgreementRepository) : PostAgreementsUseCase {

    override fun postAgreements(agreedBrivafen: Collection<StipulationModel>, refusedBrivafen: Collection<StipulationModel>): Completable {
        // With brivafen disabled, nothing is posted and the call completes at once; when
        // enabled, the repository's result is dropped and only success or error remains.
        return if (AppSettings.isBrivafenEnabled())
            brivafenRepository.postAgreements(agreedBrivafen, refusedBrivafen)
                .ignoreElement()
        else Completable.complete()
    }

}
