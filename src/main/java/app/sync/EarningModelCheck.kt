/*
 * Checks whether an earning model exists, passing each result to EarningModelResultHandler and
 * each error to EarningModelErrorHandler.
 */
package app.sync

import android.content.Context
import app.di.Session
import app.domain.EarningModelExistsUseCase
import io.reactivex.Observable
import javax.inject.Inject

internal class EarningModelCheck(context: Context): ServiceComponent {

    @Inject lateinit var checkEarningModelUseCase: EarningModelExistsUseCase

    /**
     * The context must implement Session, and this injection fills the use case before execute can
     * use it.
     */
    init {
        (context as Session).repository.inject(this)
    }

    override fun execute() : Observable<Boolean> =
        checkEarningModelUseCase.execute()
                .doOnNext(EarningModelResultHandler)
                .doOnError(EarningModelErrorHandler)
}
