package nk

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * A page of the registration flow. open() leaves the calling screen for the page's screen,
 * telling it the page title and how the page is entered.
 */
class RegistrationPageFragment : Fragment() {

    /** How the page is entered. */
    sealed class Action(val name: String, val argument: String) {
        /** From the start; argument is the value the page starts with. */
        class Start(argument: String) : Action("start", argument)
    }

    companion object {
        const val EXTRA_TITLE = "registration_page_title"
        const val EXTRA_ACTION = "registration_page_action"
        const val EXTRA_ARGUMENT = "registration_page_argument"

        fun open(activity: Activity, title: String, action: Action, intent: Intent) {
            activity.startActivity(
                Intent(intent)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_ACTION, action.name)
                    .putExtra(EXTRA_ARGUMENT, action.argument)
            )
        }
    }
}
