package datasource

import com.ralnoto.tracker.shared.network.models.ObjectModel
import io.reactivex.Single

/**
 * Comments of the REST backend: the object (move, challenge, post...) a comment was written on.
 * app.tags2.CommentRepository implements it.
 */
interface CommentsRepository {
    /** The object the comment with this id belongs to (deleted comments included). */
    fun getCommentObject(commentId: String): Single<ObjectModel?>

    /** The object the comment with this id belongs to; fails when there is none. */
    fun fetchComment(commentId: String): Single<ObjectModel> = getCommentObject(commentId).map { it!! }
}
