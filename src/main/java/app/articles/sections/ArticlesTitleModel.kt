package app.articles.sections

import app.domain.DomainModel

/**
 * The title row of a subcategory screen's articles section.
 */
class ArticlesTitleModel : DomainModel {

    override fun equals(other: Any?): Boolean = other is ArticlesTitleModel

    override fun hashCode(): Int = javaClass.hashCode()
}
