/*
 * Defines each kind of password policy check, with a string resource for its description and a
 * violation code that can be used to look the kind up. Each constant overrides check to compare a
 * password against a count, either by its length or by how many characters of one class it
 * contains. The numbers-or-special kind reuses two other constants. Instances are parcelable so
 * they can travel inside PasswordValidationRule.
 */
package com.ralnoto.tracker.legacy.features.registration

import android.os.Parcelable
import core.R
import kotlinx.parcelize.Parcelize

@Parcelize
enum class PasswordValidationRuleType(
        private val messageKey: String,
        val descriptionTemplate: Int,
        val violationType: String
) : Parcelable {
    MIN_LENGTH("PASSWORD_POLICY_MINLENGTH", R.plurals.FORM_VALIDATION__NEW_PASSWORD__MINIMUM_LENGTH,
            violationType = "minLength") {
        override fun check(password: String, count: Int): Boolean {
            // String.length counts UTF-16 chars, so a character outside the Basic Multilingual
            // Plane counts as two.
            return password.length >= count
        }
    },
    MAX_LENGTH("PASSWORD_POLICY_MAXLENGTH", R.plurals.FORM_VALIDATION__NEW_PASSWORD__MAXIMUM_LENGTH,
            violationType = "maxLength") {
        override fun check(password: String, count: Int): Boolean {
            return password.length <= count
        }
    },
    MIN_LOWERCASE_LETTERS("PASSWORD_POLICY_MINLOWER", R.plurals.FORM_VALIDATION__NEW_PASSWORD__MINIMUM_LOWER_CASE_LETTERS,
            violationType = "minLower") {
        override fun check(password: String, count: Int): Boolean {
            // Only the length of filtered is read, so collecting the matching chars just counts
            // them: for "aB1c" with count 2, "ac" is kept and the check passes.
            val filtered = StringBuilder()
            for (i in 0 until password.length) {
                val current = password[i]
                if (current.isLowerCase()) {
                    filtered.append(current)
                }
            }
            return filtered.length >= count
        }
    },
    MIN_UPPERCASE_LETTERS("PASSWORD_POLICY_MINUPPER", R.plurals.FORM_VALIDATION__NEW_PASSWORD__MINIMUM_UPPER_CASE_LETTERS,
            violationType = "minUpper") {
        override fun check(password: String, count: Int): Boolean {
            val filtered = StringBuilder()
            for (i in 0 until password.length) {
                val current = password[i]
                if (current.isUpperCase()) {
                    filtered.append(current)
                }
            }
            return filtered.length >= count
        }
    },
    MIN_NUMBERS("PASSWORD_POLICY_MINNUMERICAL", R.plurals.FORM_VALIDATION__NEW_PASSWORD__MINIMUM_NUMBER,
            violationType = "minNumerical") {
        override fun check(password: String, count: Int): Boolean {
            val filtered = StringBuilder()
            for (i in 0 until password.length) {
                val current = password[i]
                if (current.isDigit()) {
                    filtered.append(current)
                }
            }
            return filtered.length >= count
        }
    },
    MIN_SPECIAL_CHARACTERS("PASSWORD_POLICY_MINSPECIAL", R.plurals.FORM_VALIDATION__NEW_PASSWORD__MINIMUM_SPECIAL_CHAR,
            violationType = "minSpecial") {
        override fun check(password: String, count: Int): Boolean {
            val filtered = StringBuilder()
            for (i in 0 until password.length) {
                val current = password[i]
                if (current.isNotLetterNorDigit()) {
                    filtered.append(current)
                }
            }
            return filtered.length >= count
        }
    },
    /**
     * Unlike the other constants, this one describes itself with a plain string resource rather
     * than a plurals resource.
     */
    MIN_SPECIAL_CHARACTERS_OR_NUMBERS("MIN_SPECIAL_CHARACTERS_OR_NUMBERS", R.string.FORM_VALIDATION__NEW_PASSWORD__MINIMUM_SPECIAL_CHAR_OR_NUMBER,
            violationType = "numericORspecial") {
        override fun check(password: String, count: Int): Boolean {
            // Passes if either class alone reaches count, because the two tallies are never added
            // together: with count 2, a password with one digit and one special character fails
            // both checks.
            return MIN_NUMBERS.check(password, count) || MIN_SPECIAL_CHARACTERS.check(password, count)
        }
    };

    /**
     * Every constant's body compares with >= except MAX_LENGTH, which uses <=.
     */
    abstract fun check(password: String, count: Int): Boolean

    companion object {
        /**
         * Returns null when no constant has this violation code; the match is exact and
         * case-sensitive, so "minlength" finds nothing.
         */
        fun findByViolationType(violationType: String): PasswordValidationRuleType? {
            return values().find { (violationType == it.violationType) }
        }
    }

}
