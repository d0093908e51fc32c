/*
 * Converts a network activity into the app's Activity model, copying each field across one to one.
 */
package app.mapping

import com.fenveria.model.Activity
import com.fenveria.network.model.ActivityNetwork

object ActivityMapper {

    fun map(activityNetwork: ActivityNetwork): Activity {
        // links is always an empty list here, whatever links the network object carries; the other
        // fields are copied unchanged.
        return Activity(
                id = activityNetwork.id,
                links = emptyList(),
                values = activityNetwork.values,
                name = activityNetwork.name,
                key = activityNetwork.key,
                phrase = activityNetwork.phrase,
                valid = activityNetwork.valid
        )
    }

}
