/*
 * Finds a tag's entity in two requests. The root document is fetched first, the tags link path is
 * read from its links, and the tags collection for the id is then requested through that path. The
 * entity of the collection's first item is the result.
 */
package app.tags2

import app.di.RetrofitServiceProvider
import io.reactivex.Single
import com.ralnoto.tracker.shared.network.models.ObjectModel
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import datasource.TagDataSource
import app.links.findLinkPath

class TagRepository(val retrofitServices: RetrofitServiceProvider) : TagDataSource {
    override fun getTagObjects(tagId: String): Single<ObjectModel?> {
        // Passed to getTags as the filter map.
        val deletedFilter = hashMapOf("deleted" to "true")
        val rootService = retrofitServices[RootRetrofitService::class]

        // The root comes first because the tags endpoint path is taken from its links rather than
        // fixed.
        return rootService.getRoot(2).flatMap { rootModel ->
            val rootLinks = rootModel.links ?: return@flatMap null
            val link = rootLinks.findLinkPath("http://fenveria.com/rels#tags") ?: return@flatMap null
            retrofitServices[GeneralRetrofitService::class].getTags(link, tagId, deletedFilter).map { collectionModel ->
                TagEntityExtractor.extractEntity(collectionModel)
            }
        }
    }

}
