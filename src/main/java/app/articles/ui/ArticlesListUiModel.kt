package app.articles.ui

import listitem.UiModel

/**
 * UI Model for the articles list
 */
open class ArticlesListUiModel(
    open val articles: List<ArticleItemUiModel>
) : UiModel
