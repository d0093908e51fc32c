/*
 * Shows the wellbeing question list in a RecyclerView, mixing spacing placeholders, titles, slider
 * questions and a save button held in items. View types come from classNameHashCode on each item,
 * and onCreateViewHolder maps a type back to a holder by finding an item that yields it, so items
 * must hold such an item whenever a holder is created. Slider answers and the save button report
 * through answerClick and buttonClick, whose current values are handed to the holders at bind
 * time.
 */
package app.wellbeing.questions

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.classNameHashCode
import app.ui.holder.ProgressHolder
import app.ui2.Callback
import app.wellbeing.ui.SaveButtonUiModel
import app.wellbeing.ui.SaveButtonViewHolder
import listitem.SpacingItem
import listitem.UiModel
import titleui.TitleItem
import titleui.TitleViewHolder
import ui.wellbeing.slider.SliderQuestionUiModel
import ui.wellbeing.slider.WellbeingSliderViewHolder

class QuestionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var answerClick: () -> Unit = {}
    var buttonClick: () -> Unit = {}

    var items: List<UiModel> = emptyList()

    override fun getItemCount(): Int = items.size
    override fun getItemViewType(position: Int): Int {
        return items[position].classNameHashCode()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Safe casts mean a holder of another type is left unbound rather than throwing, and items
        // of any other class are not bound at all.
        when (item) {
            is SpacingItem -> (holder as? ProgressHolder)?.bind(item.startMargin, item.endMargin, item.visible)
            is TitleItem -> (holder as? TitleViewHolder)?.titleView?.text = item.title
            is SliderQuestionUiModel -> (holder as? WellbeingSliderViewHolder)?.bindQuestion(item, answerClick)
            is SaveButtonUiModel -> (holder as? SaveButtonViewHolder)?.bind(item, buttonClick)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // the view type is derived from the item, so look up an item that produced it
        val item = items.firstOrNull {
            it.classNameHashCode() == viewType
        }

        // If no current item yields viewType, for example after items was replaced,
        // NotImplementedError is thrown.
        return when (item) {
            is SpacingItem -> ProgressHolder.create(parent)
            is TitleItem -> TitleViewHolder.create(parent)
            is SliderQuestionUiModel -> WellbeingSliderViewHolder.create(parent)
            is SaveButtonUiModel -> SaveButtonViewHolder.create(parent)
            else -> throw NotImplementedError()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()
    }
}
