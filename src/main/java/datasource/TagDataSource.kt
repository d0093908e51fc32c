package datasource

import com.ralnoto.tracker.shared.network.models.ObjectModel
import io.reactivex.Single

/**
 * Tags of the REST backend: the entity (move, challenge, achievement...) a tag points at.
 * app.tags2.TagRepository implements it.
 */
interface TagDataSource {
    /** The entity the tag with this id points at (deleted tags included). */
    fun getTagObjects(tagId: String): Single<ObjectModel?>

    /** The entity the tag with this id points at; fails when there is none. */
    fun fetchTag(tagId: String): Single<ObjectModel> = getTagObjects(tagId).map { it!! }
}
