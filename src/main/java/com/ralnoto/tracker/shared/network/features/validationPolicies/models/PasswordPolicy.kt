package com.ralnoto.tracker.shared.network.features.validationPolicies.models

/**
 * The rules a new password must meet: its length bounds and the least number of lower-case,
 * upper-case, numerical and special characters. A rule the server does not send stays null.
 */
data class PasswordPolicy(
    val passwordPolicyMaxlength: Int? = null,
    val passwordPolicyMinlength: Int? = null,
    val passwordPolicyMinlower: Int? = null,
    val passwordPolicyMinupper: Int? = null,
    val passwordPolicyMinnumerical: Int? = null,
    val passwordPolicyMinspecial: Int? = null
)
