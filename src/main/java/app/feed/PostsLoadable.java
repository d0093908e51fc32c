package app.feed;

import com.ralnoto.tracker.legacy.utils.EndlessScrollListener;

/**
 * A screen that shows the user's feed posts page by page, with an inline comments view. The
 * endless scroll listener's next-page calls load the next page of posts.
 */
public interface PostsLoadable extends EndlessScrollListener.OnLoadMoreListener {

    /** Loads the next page of posts: up to limit posts after offset. */
    void loadPosts(String offset, int limit);

    /**
     * Hides the comments view if it is showing.
     *
     * @return whether the comments view was showing
     */
    boolean closeCommentsIfShowing();

    @Override
    default void onLoadMore(String key, int pageSize) {
        loadPosts(key, pageSize);
    }
}
