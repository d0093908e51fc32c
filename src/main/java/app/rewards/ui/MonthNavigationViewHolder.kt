/*
 * Binds the month header of the points history: the formatted month title, the earned amount and
 * previous and next arrows. Arrow visibility comes from the model's first and last month flags,
 * and each arrow disables itself after a click until the next bind enables it again.
 */
package app.rewards.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.TrackerApplication
import app.deeplink3.LayoutRes
import app.deeplink3.StringRes
import app.deeplink3.ViewIds
import app.history.HistoryHeaderUiModel
import app.ui2.Callback
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.UnitConverter

class MonthNavigationViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

  private val valueText: TextView = view.findViewById(ViewIds.valueTv)
  private val titleText: TextView = view.findViewById(ViewIds.titleTv)
  private val previousMonthButton: ImageView = view.findViewById(ViewIds.previousMonthIv)
  private val nextMonthButton: ImageView = view.findViewById(ViewIds.nextMonthIv)

  fun bind(uiModel: HistoryHeaderUiModel, onPreviousMonthClicked: () -> Unit, onNextMonthClicked: () -> Unit) {
    // A recycled holder keeps the disabled state a click left behind, so both arrows are enabled
    // again on every bind.
    previousMonthButton.isEnabled = true
    nextMonthButton.isEnabled = true
    // The month pattern is read from the application's string resources on each bind.
    titleText.text = DateUtils2.formatDateWithPattern(TrackerApplication.getInstance2().getString(StringRes.monthPattern),
      uiModel.month)
    nextMonthButton.visibility = if (uiModel.isLastMonth) View.VISIBLE else View.GONE
    // Falls back to "-" when the amount cannot be formatted
    valueText.text = runCatching {
      UnitConverter.formatStringAmount(uiModel.earned.toString())
    }.getOrDefault("-")

    previousMonthButton.visibility = if (uiModel.isFistMonth.not()) View.VISIBLE else View.GONE
    previousMonthButton.setOnClickListener {
      onPreviousMonthClicked.invoke()
      // Disabling after the callback stops repeated taps from firing it again until the holder is
      // bound anew.
      previousMonthButton.isEnabled = false
    }

    nextMonthButton.setOnClickListener {
      onNextMonthClicked.invoke()
      nextMonthButton.isEnabled = false
    }
  }

  companion object Factory {

    fun create(parent: ViewGroup): MonthNavigationViewHolder {
      // attachToRoot is false because RecyclerView attaches the view itself; parent only supplies
      // layout params.
      val layout = LayoutInflater.from(parent.context).inflate(LayoutRes.itemMonthNavigation, parent, false)
      return MonthNavigationViewHolder(layout)
    }
  }
}
