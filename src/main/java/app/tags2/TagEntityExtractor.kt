/*
 * Takes the first item of a collection response as a TagModel and returns its entity. An empty
 * collection gives null, and a first item of another type throws ClassCastException.
 */
package app.tags2

import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.ObjectModel
import com.ralnoto.tracker.shared.network.models.TagModel

object TagEntityExtractor {
    fun extractEntity(collectionModel: CollectionModel<*>): ObjectModel? {
        return (collectionModel.data.firstOrNull() as TagModel?)?.entity
    }
}
