/*
 * List-item model holding an observable diet title and an edit callback that takes a Context.
 */
package app.diet2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import listitem.UiModel

class DietUiModel(
    val dietLiveData: MutableLiveData<String?>,
    val onEditClick: (Context) -> Unit
) : UiModel
