package app.support

import com.ralnoto.tracker.legacy.model.beans.StipulationModel
import io.reactivex.Completable

/**
 * Sends the user's answers to the brivafen (stipulations): the ones agreed to and the ones
 * refused. Completes when they are stored.
 */
interface PostAgreementsUseCase {

    fun postAgreements(
        agreedBrivafen: Collection<StipulationModel>,
        refusedBrivafen: Collection<StipulationModel>
    ): Completable
}
