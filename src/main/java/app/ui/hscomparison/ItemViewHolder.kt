/*
 * Builds the comparison card as a vertical LinearLayout of three views and fills them from one
 * HsComparisonUiModel. The constructor is private, so create is the only way to get a holder, and
 * it hands the constructor the same views it has just added to the root. bind touches every child
 * on each call, so a recycled holder never keeps values from the model it held before.
 */
package app.ui.hscomparison

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.comparison.model.HsComparisonUiModel
import app.ui2.setMarkdownText
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonGraph.HSComparisonGraph
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonLegend.HsComparisonLegendView

/**
 * The health-score comparison card: the text about the score, the score graph with the user's
 * marker and the legend of the score bands. The views are built in code.
 */
class ItemViewHolder private constructor(
    private val root: LinearLayout,
    private val descriptionView: TextView,
    private val graph: HSComparisonGraph,
    private val legendView: HsComparisonLegendView
) : RecyclerView.ViewHolder(root) {

    fun bind(model: HsComparisonUiModel) {
        val description = model.description
        // A null or empty description hides the text view rather than leaving a blank row; the
        // else branch sets VISIBLE again because a recycled holder may have hidden it for an
        // earlier model.
        if (description.isNullOrEmpty()) {
            descriptionView.visibility = View.GONE
        } else {
            descriptionView.visibility = View.VISIBLE
            descriptionView.setMarkdownText(root.context, description)
        }
        // invalidate asks for a redraw, so the graph draws the new score rather than the one it
        // last drew.
        graph.currentHealthScore = model.score
        graph.invalidate()
        legendView.setup(model.legendItems)
    }

    companion object {

        fun create(parent: ViewGroup): ItemViewHolder {
            val context = parent.context
            // Converts 16 dp to pixels for this screen's density and truncates: at density 2.75
            // that is 44 px. The same padding goes on all four sides.
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(padding, padding, padding, padding)
                // The root is the row's item view, so it takes RecyclerView layout params: full
                // width, and the height of its content.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            val description = TextView(context)
            val graph = HSComparisonGraph(context)
            val legend = HsComparisonLegendView(context, null)
            root.addView(description, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            root.addView(graph, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            root.addView(legend, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return ItemViewHolder(root, description, graph, legend)
        }
    }
}
