/*
 * Holds one challenge body row: its text, a link and a click action that receives a Context.
 */
package app.challenge

import android.content.Context
import listitem.UiModel

class ChallengeBodyUiModel(
    val bodyText: String,
    private val link: String,
    val navigationAction: (context: Context) -> Unit
) : UiModel
