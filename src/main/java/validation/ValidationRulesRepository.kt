package validation

import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRules
import io.reactivex.Single

/**
 * Source of the password rules a new password must meet, built from the backend's password policy.
 */
interface ValidationRulesRepository {
    val validationRules: Single<PasswordValidationRules>
}
