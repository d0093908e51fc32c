/*
 * Shows one agreement row as a title and a switch whose position mirrors the model's choice.
 * Toggling the switch puts it straight back and asks the view model to change the agreement, so
 * the switch moves only when a new list arrives and the row is bound again. Tapping the row opens
 * the agreement's uri when it has one.
 */
package app.lorbelio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableRes2
import app.resources.IdRes
import app.ui2.Callback
import com.ralnoto.tracker.legacy.view.FenveriaSwitch

class AgreementViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    private val titleView = view.findViewById<TextView>(IdRes.agreement_title)
    private val switchView = view.findViewById<FenveriaSwitch>(IdRes.agreement_switch)

    /**
     * The adapter calls this when the holder is recycled, and it adds nothing to the Callback
     * default.
     */
    override fun onTriggered() {
        super.onTriggered()
    }

    fun bind(viewModel: LorbeLioViewModel, agreementUiModel: AgreementUiModel) {
        // Removing the listener first keeps the isChecked assignment below from firing a listener
        // left over from the row this holder showed before.
        switchView.setOnCheckedChangeListener(null)
        switchView.isChecked = when (agreementUiModel.agreement) {
            AgreementUiModel.AgreementChoice.AGREE -> true
            AgreementUiModel.AgreementChoice.REFUSE -> false
        }
        switchView.setOnCheckedChangeListener { switchView, newValue ->
            // The new state is shown once the view model publishes the updated list
            switchView.isChecked = !newValue
            viewModel.onAgreementToggled(agreementUiModel, newValue)
        }

        titleView.text = agreementUiModel.title

        // An empty uri clears the click listener, so a reused holder does not keep opening the
        // previous row's link.
        if (agreementUiModel.uri.isNotEmpty()) {
            itemView.setOnClickListener {
                viewModel.openSupportUrl(agreementUiModel.uri)
            }
        } else {
            itemView.setOnClickListener(null)
        }
    }

    companion object Factory {
        /**
         * The view is inflated without being attached, because RecyclerView attaches it itself.
         */
        fun create(parent: ViewGroup): AgreementViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(DrawableRes2.item_agreement, parent, false)
            return AgreementViewHolder(view)
        }
    }
}
