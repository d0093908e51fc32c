/*
 * Navigation request carrying either an activity class to start or an action type.
 */
package features.about

import kotlin.reflect.KClass

data class AboutNavAction(
    val actionClass: KClass<*>? = null,
    val type: String? = null
) {
    companion object {
    }


}
