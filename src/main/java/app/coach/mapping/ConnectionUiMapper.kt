/*
 * Turns an article domain model into its list-item UI model: the image string is parsed into a
 * Uri, and a category icon drawable is attached with a shared 32 dp square bounds. Other domain
 * model types yield null. The icon comes from the category string via CoachCategoryMapper. A
 * missing category, an unmapped category or a zero icon id leaves the drawable null.
 */
package app.coach.mapping

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import app.articles.ui.ArticleItemUiModel
import app.articles2.ArticleDomainModel
import app.common.AndroidUtils
import app.common.ScoreMapper
import app.domain.DomainModel

class ConnectionUiMapper(
    private val context: Context
) : ScoreMapper {

    companion object {
        /**
         * Created once with the companion and assigned to every loaded icon, so all icons share a
         * 32 by 32 dp size.
         */
        private val iconBounds = Rect(
            0, // left
            0, // top
            AndroidUtils.dpToPxInt(32), // right
            AndroidUtils.dpToPxInt(32) // bottom
        )
    }

    private fun loadDrawable(domainModel: ArticleDomainModel): Drawable? {
        // Each step short-circuits on null, and an icon id of 0 is dropped before getDrawable is
        // called.
        return domainModel.category
            ?.let(CoachCategoryMapper::toUiCategory)
            ?.iconId
            ?.takeIf { it != 0 }
            ?.let { iconId -> context.getDrawable(iconId) }
            ?.also { it.bounds = iconBounds }
    }

    override fun transform(domainModel: DomainModel): ArticleItemUiModel? {
        return when (domainModel) {
            is ArticleDomainModel -> {
                val id = domainModel.id
                // A null image string stays null instead of being parsed.
                val imageUri = domainModel.imageUri?.let(Uri::parse)
                val name = domainModel.name
                val lead = domainModel.lead
                val description = domainModel.description
                val drawable = loadDrawable(domainModel)
                ArticleItemUiModel(id, imageUri, name, lead, description, drawable)
            }

            else -> {
                null
            }
        }
    }
}
