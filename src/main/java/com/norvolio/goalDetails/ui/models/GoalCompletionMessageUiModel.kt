/*
 * Parcelable list item model for a goal completion message, with an optional title and image plus
 * action link markdowns.
 */
package com.norvolio.goalDetails.ui.models

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import listitem.UiModel

@Parcelize
data class GoalCompletionMessageUiModel(
    val id: String,
    val title: String?,
    val body: String,
    val actionLinkMarkdowns: List<String>,
    val image: Uri?,
) : UiModel, Parcelable
