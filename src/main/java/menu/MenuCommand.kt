/*
 * Base for menu entries: it holds the label and message texts. Subclasses supply execute's success
 * flag, or a dialogFragment shown instead of executing.
 */
package menu

import androidx.fragment.app.DialogFragment
import io.reactivex.Single
import java.io.Serializable

abstract class MenuCommand(
    val label: String,
    val successTitle: String,
    val successMessage: String,
    val errorTitle: String
): Serializable {
    abstract fun execute(): Single<Boolean>
    open val dialogFragment: DialogFragment?
        get() {
            return null
        }
}
