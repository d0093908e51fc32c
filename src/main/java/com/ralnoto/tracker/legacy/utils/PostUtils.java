package com.ralnoto.tracker.legacy.utils;

import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;

import io.reactivex.Observable;

/**
 * Steps a page of feed posts goes through before it is filtered and shown.
 */
public abstract class PostUtils {

    /**
     * Adds the earned points to the workout posts of the page (when move points are on), like the
     * social feed does; on a points error the page is passed on unchanged.
     */
    public static Observable preparePosts(UserPostsResult posts) {
        return PointsLoader.enrichPostsWithPoints(posts);
    }
}
