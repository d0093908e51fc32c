package app.articles2

import app.domain.DomainModel

/**
 * The articles of a subcategory screen's articles section.
 */
data class ArticlesSectionModel(
    val articles: List<DomainModel>
) : DomainModel
