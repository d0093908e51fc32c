/*
 * Turns articles domain models into list UI models. A title model becomes a title item with a
 * fixed string, and an articles section becomes one list UI model holding each of its articles as
 * mapped by ConnectionUiMapper. Any other model is logged and yields null.
 */
package app.dashboard4

import android.content.Context
import app.articles.sections.ArticlesTitleModel
import app.articles.ui.ArticlesListUiModel
import app.articles2.ArticlesSectionModel
import app.coach.mapping.ConnectionUiMapper
import app.domain.DomainModel
import app.resources.R
import com.ralnoto.tracker.legacy.utils.Logger2
import listitem.TitleItem
import listitem.UiModel

open class ArticlesSectionMapper(private val appContext: Context) : AppPreferences {

    override fun mapDomainModel(domainModel: DomainModel): UiModel? {
        return when (domainModel) {
            is ArticlesTitleModel -> TitleItem(appContext.getString(R.string.subcategory_articles_section_title))
            is ArticlesSectionModel -> buildArticleSection(domainModel)
            else -> {
                // Unknown model types are logged rather than thrown, and the null return lets
                // callers skip them.
                Logger2.logInfo("Invalid articles section domain model: $domainModel")
                null
            }
        }
    }

    private fun buildArticleSection(articles: ArticlesSectionModel): UiModel {
        // A new ConnectionUiMapper is built for each article, and articles it maps to null are
        // dropped. An empty section still yields a list model with no items.
        val articlesList = articles.articles
                .mapNotNull { articleModel ->
                    ConnectionUiMapper(appContext).transform(articleModel)
                }
        return ArticlesListUiModel(articlesList)
    }
}
