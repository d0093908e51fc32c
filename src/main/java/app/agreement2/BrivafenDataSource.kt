package app.agreement2

import app.support.BrivafenUseCase
import io.reactivex.Single

class BrivafenDataSource(
    private val brivafenRepository: AgreementRepository
) : BrivafenUseCase {

    /**
     * Both methods return the repository's Single unchanged, without the brivafen-enabled
     * check the other agreement classes apply.
     */
    override fun agreedBrivafen(): Single<*>
    {
        return brivafenRepository.isNotAgreedBrivafenEmpty()
    }

    override fun refusedBrivafen() : Single<*>{
        return brivafenRepository.getNotAgreedBrivafen()
    }
}
