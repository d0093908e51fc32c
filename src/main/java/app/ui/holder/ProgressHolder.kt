/*
 * Inflates a loading row with two placeholder images and binds their drawables on each bind.
 * Optionally, bind removes the first image's vertical margins and starts blinking on both images.
 */
package app.ui.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.AndroidUtils
import app.resources.DrawableIds
import app.resources.DrawableRes2
import app.resources.IdRes
import app.ui2.startBlinking

class ProgressHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object Factory {
        fun create(parent: ViewGroup): ProgressHolder {
            val view = LayoutInflater.from(parent.context).inflate(DrawableRes2.progressItemLayout, parent, false)
            return ProgressHolder(view)
        }

        /** Callers reach the factory as `ProgressHolder.factory.create(parent)`. */
        val factory: Factory get() = this
    }

    /**
     * Both images are looked up once at construction, so the progress layout must hold both ids.
     */
    private val placeholder1: ImageView = view.findViewById(IdRes.progressPlaceholder1)
    private val placeholder2: ImageView = view.findViewById(IdRes.progressPlaceholder2)


    /**
     * Starts blinking on both placeholder images.
     */
    private fun hidePlaceholders() {
        placeholder1.startBlinking()
        placeholder2.startBlinking()
    }

    /**
     * With no arguments it shows the two default drawables, keeps margins and starts blinking.
     */
    fun bind(
        placeholder1Drawable: Int = DrawableIds.progressPlaceholder1,
        placeholder2Drawable: Int = DrawableIds.progressPlaceholder2,
        shouldHidePlaceholders : Boolean = true,
        shouldWithoutMargins: Boolean = false
    ) {
        placeholder1.setImageDrawable(itemView.context.getDrawable(placeholder1Drawable))
        // An id of 0 clears placeholder2, so a recycled holder does not keep the image from its
        // previous bind.
        if (placeholder2Drawable != 0) {
            placeholder2.setImageDrawable(
                if (placeholder2Drawable != 0) itemView.context.getDrawable(
                    placeholder2Drawable
                ) else null
            )
        } else {
            placeholder2.setImageDrawable(null)
        }

        // Margins are changed only when the flag is true; a later bind with false does not restore
        // them, so a recycled holder keeps zero margins.
        if (shouldWithoutMargins) {
            val params = placeholder1.layoutParams as? LinearLayout.LayoutParams
            params?.topMargin = AndroidUtils.dpToPxInt(0)
            params?.bottomMargin = AndroidUtils.dpToPxInt(0)
            // Assigning layoutParams again makes the view lay itself out with the new margins.
            placeholder1.layoutParams = params
        }
        if (shouldHidePlaceholders) hidePlaceholders()
    }

}
