/*
 * Turns a password policy fetched from a request source into a list of password validation rules.
 * Reading validationRules maps the source's request through the companion's create, so every rule
 * list is built from whichever policy that request delivers. Each non-null limit in the policy
 * becomes one rule of the matching type, with its value converted by toInt.
 */
package app.image

import io.reactivex.Single
import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRule
import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRuleType
import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRules
import com.ralnoto.tracker.shared.network.features.validationPolicies.models.PasswordPolicy
import validation.ValidationRulesRepository

class PasswordValidationRepository(private val policiesDataSource: RequestSource) : ValidationRulesRepository {

    /**
     * A getter, not a stored value, so each read builds a new mapped Single from the source's
     * request and nothing is cached here.
     */
    override val validationRules: Single<PasswordValidationRules>
        get() = policiesDataSource.request.map {
            create(it)
        }

    companion object PasswordRulesFactory {
        // Adds one rule for every limit that the policy defines.
        private fun create(policy: PasswordPolicy) = PasswordValidationRules(mutableListOf<PasswordValidationRule>().apply {
            // A null limit adds no rule, so a policy with no limits set gives an empty rule list;
            // rules are added in this fixed order: max length, min length, lowercase, numbers,
            // special, uppercase.
            policy.passwordPolicyMaxlength?.let { add(PasswordValidationRule(PasswordValidationRuleType.MAX_LENGTH, it.toInt())) }
            policy.passwordPolicyMinlength?.let { add(PasswordValidationRule(PasswordValidationRuleType.MIN_LENGTH, it.toInt())) }
            policy.passwordPolicyMinlower?.let { add(PasswordValidationRule(PasswordValidationRuleType.MIN_LOWERCASE_LETTERS, it.toInt())) }
            policy.passwordPolicyMinnumerical?.let { add(PasswordValidationRule(PasswordValidationRuleType.MIN_NUMBERS, it.toInt())) }
            policy.passwordPolicyMinspecial?.let { add(PasswordValidationRule(PasswordValidationRuleType.MIN_SPECIAL_CHARACTERS, it.toInt())) }
            policy.passwordPolicyMinupper?.let { add(PasswordValidationRule(PasswordValidationRuleType.MIN_UPPERCASE_LETTERS, it.toInt())) }
        })
    }
}
