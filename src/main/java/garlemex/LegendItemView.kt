/*
 * Inflates one legend row into a linear layout and fills it from a legend UI model. The child
 * views are looked up only in setup, so setup must run before hasMultiLineTitle or any read of the
 * lateinit fields. Calling either earlier throws UninitializedPropertyAccessException.
 */
package garlemex

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import app.resources.R

class LegendItemView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    fun hasMultiLineTitle(): Boolean {
        // The line count comes from the text layout, so it reads zero until the view has been laid
        // out, and this then returns false.
        return legendItemTitleTv.lineCount > 1
    }

    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // The row layout is inflated with this view as its parent, so its children attach directly
        // to this layout.
        inflate(context, R.layout.hs_legend_widget_item, this)
    }

    lateinit var legendItemContainerCl: ConstraintLayout
    lateinit var legendItemIv: ImageView
    lateinit var legendItemTitleTv: TextView
    lateinit var legendItemScoreTv: TextView

    fun setup(model: HsComparisonLegendUiModel) {
        legendItemContainerCl = findViewById(R.id.legendItemContainerCl)
        legendItemIv = findViewById(R.id.legendItemIv)
        legendItemTitleTv = findViewById(R.id.legendItemTitleTv)
        legendItemScoreTv = findViewById(R.id.legendItemScoreTv)

        // Tints the icon with the model color in every state, replacing any tint set in the
        // layout.
        ImageViewCompat.setImageTintList(legendItemIv, ColorStateList.valueOf(model.color))
        legendItemTitleTv.text = model.title
        legendItemScoreTv.text = model.score
    }
}
