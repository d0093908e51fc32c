/*
 * Fetches the object a comment belongs to. It reads the comments link path from the API root, then
 * queries that path by comment id with deleted set to true.
 */
package app.tags2

import app.di.RetrofitServiceProvider
import app.links.findLinkPath
import io.reactivex.Single
import com.ralnoto.tracker.shared.network.models.CommentModel
import com.ralnoto.tracker.shared.network.models.ObjectModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import datasource.CommentsRepository

class CommentRepository(val retrofitServices: RetrofitServiceProvider) : CommentsRepository {
    override fun getCommentObject(commentId: String): Single<ObjectModel?> {
        val params = hashMapOf("deleted" to "true")
        return retrofitServices.getService(RootRetrofitService::class)
            .getRoot(2)
            .flatMap {
                // Uses findLinkPath, unlike the findLinkHref used in the other repositories, and
                // passes the resulting path straight to getComments.
                rootModel: RootModel ->
                    val commentsPath = rootModel.links?.findLinkPath(
                        "http://fenveria.com/rels#comments",
                    ) ?: return@flatMap null
                    retrofitServices.getService(GeneralRetrofitService::class)
                        .getComments(commentsPath, commentId, params)
                        .map {
                            // Only the first comment in the returned data is used, and its object
                            // is the result.
                            val comment = it.data.firstOrNull() as CommentModel?
                            comment?.`object`
                        }
            }
    }
}
