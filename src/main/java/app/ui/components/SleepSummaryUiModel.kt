/*
 * A sleep summary row holding a display value and a click action that takes a Context.
 */
package app.ui.components

import android.content.Context
import listitem.UiModel

data class SleepSummaryUiModel(val value: String, val onClickAction: (Context) -> Unit) : UiModel
