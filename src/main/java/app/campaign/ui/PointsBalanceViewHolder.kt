/*
 * Binds the points-balance header item: it shows the formatted balance, shows or hides the redeem
 * button, and builds an accessibility label from the displayed text. bind must set the balance
 * text before updateContentDescription runs, because the label is built from what the TextView
 * holds.
 */
package app.campaign.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink3.LayoutRes
import app.deeplink3.StringRes
import app.deeplink3.ViewIds
import app.points.ui.EarningHeaderUiModel
import app.ui2.Callback
import app.ui2.TemplateFormatter
import com.ralnoto.tracker.legacy.utils.UnitConverter

class PointsBalanceViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    companion object PointsBalanceFactory {
        fun create(parent: ViewGroup): PointsBalanceViewHolder {
            return PointsBalanceViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.pointsBalance, parent, false))
        }
    }

    private var balanceTextView = view.findViewById<TextView>(ViewIds.balanceTextView)

    private var redeemPointsButton = view.findViewById<Button>(ViewIds.redeemPointsButton)

    fun bind(uiModel: EarningHeaderUiModel, onShopLinkClicked: () -> Unit) {
        // Set points balance text view
        balanceTextView.text = UnitConverter.formatStringAmount(uiModel.balance.toString())
        // Set redeem button visibility and on item click where module has defined a redeem url
        redeemPointsButton.visibility = if (TextUtils.isEmpty(uiModel.uri)) View.GONE else View.VISIBLE
        redeemPointsButton.setOnClickListener { onShopLinkClicked() }

        // Setup a11y label for points balance header TextView
        updateContentDescription()
    }

    private fun updateContentDescription() {
        with(balanceTextView) {
            // Uses the already formatted text, so the spoken label matches what is shown on
            // screen.
            contentDescription = TemplateFormatter.format(context.getString(StringRes.pointsBalanceLabel), Pair("points", text.toString()))
        }
    }
}
