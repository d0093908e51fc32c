package com.ralnoto.tracker.legacy.features.registration

import android.os.Parcelable
import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRuleType.MIN_NUMBERS
import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRuleType.MIN_SPECIAL_CHARACTERS
import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRuleType.MIN_SPECIAL_CHARACTERS_OR_NUMBERS
import kotlinx.parcelize.Parcelize

@Parcelize
data class PasswordValidationRules(private val rules: List<PasswordValidationRule>) : Parcelable {

    /**
     * Works on a copy, so the stored rules are never changed, and each call builds a new list.
     */
    fun getNormalizedRules(): MutableList<PasswordValidationRule> {
        val normalizedRules = rules.toMutableList()

        // If both the number and the special character rule have the value -1,
        // they are replaced by one rule requiring at least 1 number or special character
        val hasMinNumbersOfZero = normalizedRules.find { it.ruleType == MIN_NUMBERS }?.value == -1
        // A missing rule gives null, not -1, so both rules must be present before they are merged.
        val hasMinSpecialCharsOfZero = normalizedRules.find { it.ruleType == MIN_SPECIAL_CHARACTERS }?.value == -1
        if (hasMinNumbersOfZero && hasMinSpecialCharsOfZero) {
            // Removes every rule of either type, duplicates included.
            normalizedRules.removeAll { it.ruleType == MIN_NUMBERS || it.ruleType == MIN_SPECIAL_CHARACTERS }
            // The merged rule goes at the end of the list, so its position differs from the rules
            // it replaces.
            normalizedRules.add(PasswordValidationRule(MIN_SPECIAL_CHARACTERS_OR_NUMBERS, 1))
        }

        return normalizedRules
    }

}
