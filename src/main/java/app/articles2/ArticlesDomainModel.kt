package app.articles2

import app.domain.DomainModel

/**
 * The articles shown on the home page.
 */
data class ArticlesDomainModel(
    val articles: List<DomainModel>
) : DomainModel
