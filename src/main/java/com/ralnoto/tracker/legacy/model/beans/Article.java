package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

/**
 * A catalog article (blog post): its title, picture, where it is read and the article categories
 * it is filed under. creationDate is an ISO-8601 timestamp.
 */
public class Article {
    String title;
    String creationDate;
    String titleImageUri;
    String articleUri;
    List<ArticleCategory> categories;

    public String getTitle() {
        return title;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getTitleImageUri() {
        return titleImageUri;
    }

    public String getArticleUri() {
        return articleUri;
    }

    public List<ArticleCategory> getCategories() {
        return categories;
    }
}
