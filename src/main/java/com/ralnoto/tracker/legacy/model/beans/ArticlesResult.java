package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of catalog articles.
 */
public class ArticlesResult extends BaseResult<Article> {
}
