/*
 * Holds the number, title, body text and optional image for one video program page.
 */
package app.garnoto.ui

import android.net.Uri
import listitem.UiModel

data class VideoProgramUiModel(
        val title: String?,
        val body: String?,
        val number: String,
        val image: Uri?
) : UiModel
