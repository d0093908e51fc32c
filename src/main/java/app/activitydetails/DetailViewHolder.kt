/*
 * Shows one history row. The date string is localized through DateUtils2, and the preformatted
 * value, its label and the source are set as given. The views are looked up once in the
 * constructor and rewritten on every bind. create inflates the row layout without attaching it to
 * the parent.
 */
package app.activitydetails

import app.activitydetails.ActivitiesDetailsUiModel.ActivitiesDetailsHistoryUiModel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.ralnoto.tracker.legacy.utils.DateUtils2

class DetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val dateView: TextView = view.findViewById(R.id.dateTv)
    private val valueView: TextView = view.findViewById(R.id.valueTv)
    private val valueTypeView: TextView = view.findViewById(R.id.valueTypeTv)
    private val sourceView: TextView = view.findViewById(R.id.sourceTv)

    fun bind(uiModel: ActivitiesDetailsHistoryUiModel) {
        dateView.setText(DateUtils2.formatDateStringLocalized(itemView.context, uiModel.date))
        valueView.setText(uiModel.valueFormatted)
        valueTypeView.setText(uiModel.valueName)
        // Rows from buildChartData carry a null source, which TextView shows as empty text,
        // clearing anything left from a reused row.
        sourceView.setText(uiModel.source)
    }

    companion object {

        fun create(parent: ViewGroup): DetailViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.activities_details_history_item_layout, parent, false)

            return DetailViewHolder(view)
        }
    }
}
