/*
 * Shows a good-to-know model in an inflated item layout. Every child view is looked up once in the
 * constructor. bind then copies texts and drawables into those views and wires the done button. A
 * tap on done ends the hosting screen with RESULT_OK.
 */
package ui.revelation

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableRes2
import app.resources.IdRes

class HsRevelationViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    private val titleView: TextView = view.findViewById(IdRes.goodToKnowTitle)
    private val wheelIconView: ImageView = view.findViewById(IdRes.goodToKnowWheelIcon)
    private val wheelDescriptionView: TextView = view.findViewById(IdRes.goodToKnowWheelDescription)
    private val physicalHealthIconView: ImageView = view.findViewById(IdRes.goodToKnowPhysicalHealthIcon)
    private val mentalWellbeingIconView: ImageView = view.findViewById(IdRes.goodToKnowMentalWellbeingIcon)
    private val physicalCalsaNiaView: TextView = view.findViewById(IdRes.goodToKnowScoreDescription)
    private val doneButton: Button = view.findViewById(IdRes.goodToKnowDoneButton)

    fun bind(model: HsRevelationGoodToKnowUiModel) {
        titleView.text = model.title
        wheelIconView.setImageDrawable(model.wheelIcon)
        wheelDescriptionView.text = model.wheelDescription
        physicalHealthIconView.setImageDrawable(model.physicalHealthIcon)
        mentalWellbeingIconView.setImageDrawable(model.mentalWellbeingIcon)
        physicalCalsaNiaView.text = model.physicalCalsaNiaDescription
        doneButton.text = model.done
        // Setting the listener on every bind replaces the one from the previous bind, so a
        // recycled holder never fires twice.
        doneButton.setOnClickListener {
            onDoneClicked(it)
        }
    }

    companion object {
        fun create(parent: ViewGroup): HsRevelationViewHolder {
            return HsRevelationViewHolder(
                view = LayoutInflater.from(parent.context)
                    .inflate(DrawableRes2.goodToKnowItemLayout, parent, false)
            )
        }

        private fun onDoneClicked(view: View) {
            // If the view's context is not an Activity (for example, a wrapper context), the cast
            // gives null and the tap does nothing.
            val activity = view.context as? Activity
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }
}
