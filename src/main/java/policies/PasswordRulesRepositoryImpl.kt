package policies

import app.support.PasswordRulesRepository
import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRules
import io.reactivex.Single
import validation.ValidationRulesRepository

/**
 * The password rules of the server, read from the policies repository on each call.
 */
class PasswordRulesRepositoryImpl(
    private val policiesRepository: ValidationRulesRepository,
) : PasswordRulesRepository {

    override fun getRules(): Single<PasswordValidationRules> = policiesRepository.validationRules
}
