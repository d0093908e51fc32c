package app.articles.ui

import android.graphics.drawable.Drawable
import android.net.Uri
import listitem.UiModel

/**
 * UI Model for a single article item
 * Contains data needed to render an article in the list
 */
open class ArticleItemUiModel(
    val id: String,
    val imageUri: Uri?,
    val title: String?,
    val subtitle: String?,
    val description: String?,
    val icon: Drawable?
) : UiModel
