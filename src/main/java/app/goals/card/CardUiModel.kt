/*
 * Holds a card's observable text value and an edit-click callback that receives a Context.
 */
package app.goals.card

import android.content.Context
import androidx.lifecycle.MutableLiveData
import listitem.UiModel

internal class CardUiModel(
    val valueLiveData: MutableLiveData<String>,
    val onEditClick: (Context) -> Unit,
) : UiModel
