package app.goals.ui

import android.content.Context
import android.net.Uri
import listitem.UiModel

/**
 * A message card about an active goal: its image, title, a description resolved with a Context
 * when it is shown, and the link it opens.
 */
data class MessageUiModel(
    val imageUri: Uri?,
    val title: String?,
    val description: (Context) -> String,
    val link: String
) : UiModel
