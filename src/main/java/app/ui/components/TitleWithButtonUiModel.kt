/*
 * A title row with a button, holding the button's text, icon resource and a click action that
 * takes a Context.
 */
package app.ui.components

import android.content.Context
import listitem.UiModel

data class TitleWithButtonUiModel(val title: String, val buttonText: String,
                             val buttonIconResId: Int, val onClick: (Context) -> Unit): UiModel
