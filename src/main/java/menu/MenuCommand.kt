package menu

import androidx.fragment.app.DialogFragment
import io.reactivex.Single as y_2
import java.io.Serializable

/**
 * Serializable so command lists can be put in CommandMenuDialog's arguments Bundle.
 */
abstract class MenuCommand(
    val label: String,
    val successTitle: String,
    val successMessage: String,
    val errorTitle: String
): Serializable {
    abstract fun execute(): y_2<Boolean>
    open val dialogFragment: DialogFragment?
        get() {
            return null
        }
}
