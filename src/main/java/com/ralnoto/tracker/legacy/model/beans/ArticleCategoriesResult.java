package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of the catalog's article categories.
 */
public class ArticleCategoriesResult extends BaseResult<ArticleCategory> {
}
