/*
 * Turns legend ui models into item views and places them in three column containers from the
 * inflated layout. setup assigns the columns, rebuilds the items and spreads them over three
 * columns. onLayout later checks the laid-out items and may move them into two columns, hiding the
 * middle one, which stops a second check until the next setup.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonLegend

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import garlemex.HsComparisonLegendUiModel
import garlemex.LegendItemView
import resources.R

/**
 * Lays out the legend items in three columns. If any of the items has a title with more than one text line,
 * the items are redistributed over two columns instead.
 */
class HsComparisonLegendView : LinearLayout {

    lateinit var startColumnLl: LinearLayout
    lateinit var midColumnLl: LinearLayout
    lateinit var endColumnLl: LinearLayout
    private val items = mutableListOf<LegendItemView>()


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.view_hs_comparison_legend, this)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    private fun populateItems(items: List<HsComparisonLegendUiModel>) {
        // Clearing first makes a repeated setup replace the previous items instead of appending to
        // them.
        this.items.clear()

        for (i in items) {
            val w = LegendItemView(context)
            w.setup(i)
            this.items.add(w)
        }
    }

    /**
     * Distributes the items alternately over the start and end columns and hides the middle one.
     */
    private fun distributeTwoColumns() {

        // Every column is emptied because an item may sit in any of them from the last
        // distribution, and Android rejects adding a view that already has a parent.
        startColumnLl.removeAllViews()
        midColumnLl.removeAllViews()
        endColumnLl.removeAllViews()

        midColumnLl.visibility = View.GONE

        for ((idx, item) in items.withIndex()) {
            // With five items, indices 0, 2 and 4 go to the start column and 1 and 3 go to the
            // end.
            when (idx.rem(2)) {
                0 -> startColumnLl.addView(item)
                1 -> endColumnLl.addView(item)
            }
        }
    }

    private fun distributeThreeColumns() {

        startColumnLl.removeAllViews()
        midColumnLl.removeAllViews()
        endColumnLl.removeAllViews()
        midColumnLl.visibility = View.VISIBLE

        for ((idx, item) in items.withIndex()) {
            when (idx.rem(3)) {
                0 -> startColumnLl.addView(item)
                1 -> midColumnLl.addView(item)
                2 -> endColumnLl.addView(item)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Items stay empty until setup assigns the columns, so the short-circuit avoids reading
        // the unassigned column fields.
        if (items.isNotEmpty() && midColumnLl.visibility != View.GONE) {
            if (items.any { it.hasMultiLineTitle() }) {
                distributeTwoColumns()
            }
        }
    }


    fun setup(models: List<HsComparisonLegendUiModel>) {
        startColumnLl = findViewById(R.id.startColumnLl)
        midColumnLl = findViewById(R.id.midColumnLl)
        endColumnLl = findViewById(R.id.endColumnLl)

        populateItems(models)
        distributeThreeColumns()
    }
}
