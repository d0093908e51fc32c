package policies

import android.view.ViewGroup
import app.support.PasswordRulesPresenter
import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRules

/**
 * The presenter of brands without password rules: it shows no rule rows and accepts every
 * password.
 */
class NoopPasswordRulesPresenter : PasswordRulesPresenter {

    override fun showRules(rules: PasswordValidationRules?, container: ViewGroup?, itemLayout: Int) {
    }

    override fun validate(rules: PasswordValidationRules?, password: String?): Pair<Boolean, String?> =
        true to null
}
