/*
 * Binds one wellbeing slider question into a RecyclerView row and writes the user's slider
 * position back into the same SliderQuestionUiModel. The model is the shared state: bindQuestion
 * paints the row from answered and answer. The listener it installs updates both fields as the
 * slider moves, then calls onAnswersChanged once a touch drag ends. Reversed questions store max
 * minus progress, so the stored answer and the slider position mirror each other.
 */
package ui.wellbeing.slider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.res.ids.R
import app.ui2.Callback

class WellbeingSliderViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback
{
    // Loaded once per holder and reused on every bind to switch the row between its two looks.
    private val unansweredBackground = ContextCompat.getDrawable(itemView.context, R.drawable.slider_question_unanswered_background)
    private val answeredBackground = ContextCompat.getDrawable(itemView.context, R.drawable.slider_question_answered_background)

    fun bindQuestion( obveVelQuestionsSliderUiModel: SliderQuestionUiModel, onAnswersChanged: () -> Unit )
    {
        val rowContainer = itemView.findViewById<View>(R.id.sliderQuestionContainer)
        if( obveVelQuestionsSliderUiModel.answered )
        {
            ViewCompat.setBackground( rowContainer, answeredBackground )
        }
        else
        {
            ViewCompat.setBackground( rowContainer, unansweredBackground )
        }
         itemView.findViewById<TextView>(R.id.sliderQuestionText).text = obveVelQuestionsSliderUiModel.question
         val sliderSeekBar = itemView.findViewById<SeekBar>(R.id.sliderQuestionSeekBar)
         // Detaching the old listener first keeps the progress set below from being reported to a
         // listener still bound to a previously shown model.
         sliderSeekBar.setOnSeekBarChangeListener(null)
         // answer is null until the slider first moves; an unanswered row starts at 0 like the layout.
         val answer = obveVelQuestionsSliderUiModel.answer
         // Inverse of the mapping in onProgressChanged: with a max of 10, a reversed answer of 3
         // puts the thumb at 7.
         sliderSeekBar.progress = if( answer == null ) 0 else if( obveVelQuestionsSliderUiModel.reversed ) sliderSeekBar.max - answer else answer
         itemView.findViewById<SeekBar>(R.id.sliderQuestionSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener
        {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
            {
                ViewCompat.setBackground( rowContainer, answeredBackground )
                //Code to track whether user has interacted with Slider or not
                obveVelQuestionsSliderUiModel.answered = true
                //Code to store the answer from slider
                if( obveVelQuestionsSliderUiModel.reversed )
                {
                    obveVelQuestionsSliderUiModel.answer = seekBar.max - progress//Applicable for reversed questions where higher values meant lower score
                }
                else
                {
                    obveVelQuestionsSliderUiModel.answer = progress//Scores match the slider values
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?)
            {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?)
            {
                // Callers are notified only when a drag ends, not on every progress step.
                onAnswersChanged()
            }
        })
    }

    companion object {
        /**
         * Inflated without attaching, since the RecyclerView adds the row itself.
         */
        fun create( parent: ViewGroup): WellbeingSliderViewHolder
        {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.slider_question_item_layout, parent, false)
            return WellbeingSliderViewHolder(view)
        }
    }
}
