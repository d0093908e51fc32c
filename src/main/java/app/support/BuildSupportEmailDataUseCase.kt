package app.support

import io.reactivex.Single

/**
 * The subject and header text of an e-mail to support.
 */
interface BuildSupportEmailDataUseCase {

    operator fun invoke(): Single<SupportEmailDataModel>
}
