package app.articles2

import app.domain.DomainModel

/**
 * The title row above the articles on the home page.
 */
class ArticlesTitleDomainModel : DomainModel {

    override fun equals(other: Any?): Boolean = other is ArticlesTitleDomainModel

    override fun hashCode(): Int = javaClass.hashCode()
}
