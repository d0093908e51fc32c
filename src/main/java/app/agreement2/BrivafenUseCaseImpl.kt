package app.agreement2

import app.support.BrivafenUseCase
import com.ralnoto.tracker.legacy.model.beans.StipulationModel
import io.reactivex.Single

/**
 * Answers BrivafenUseCase from the agreement repository: agreed when no stipulation is left to
 * answer, and the stipulations still open.
 */
class BrivafenUseCaseImpl(
    private val brivafenRepository: AgreementRepository,
) : BrivafenUseCase {

    override fun agreedBrivafen(): Single<Boolean> = brivafenRepository.isNotAgreedBrivafenEmpty()

    override fun refusedBrivafen(): Single<List<StipulationModel>> = brivafenRepository.getNotAgreedBrivafen()
}
