package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of comments.
 */
public class CommentsResult extends BaseResult<Comment> {
}
