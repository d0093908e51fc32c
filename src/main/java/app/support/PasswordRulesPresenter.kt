package app.support

import android.view.ViewGroup
import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRules

/**
 * Shows the password rules of the server under a password field, and checks a password against
 * them.
 */
interface PasswordRulesPresenter {
    /** Fills the container with one row (itemLayout) per rule; null rules show none. */
    fun showRules(rules: PasswordValidationRules?, container: ViewGroup?, itemLayout: Int)

    /** Whether the password meets every rule, and the description of the first rule it breaks. */
    fun validate(rules: PasswordValidationRules?, password: String?): Pair<Boolean, String?>
}
