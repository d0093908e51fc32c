package app.support

import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRules
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The password rules of the server.
 */
interface PasswordRulesRepository {
    fun getRules(): Single<PasswordValidationRules>

    /** The rules as a stream, for callers that read them through an API object. */
    fun getApi(): Api = object : Api {
        override fun getPasswordValidationRules(): Observable<PasswordValidationRules> = getRules().toObservable()
    }

    interface Api {
        fun getPasswordValidationRules(): Observable<PasswordValidationRules>
    }
}
