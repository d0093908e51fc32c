/*
 * Infinite pager adapter that builds each page by inflating an icon-and-text item and filling it
 * from three resource arrays. The arrays are loaded on the first createView and cached in fields,
 * so later pages reuse them. Each page shows the entries at its itemPosition.
 */
package ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.common.getDrawableArray
import app.common.getResourceIds
import app.pager2.InfinitePagerAdapter
import app.resources.ArrayIds
import app.resources.DrawableRes2
import app.resources.IdRes

class IconTextAdapter(
    private val context: Context, private val parent: ViewGroup, pageSize: Int
) : InfinitePagerAdapter(
    context, pageSize
) {

    /**
     * Empty until the first createView, and emptiness is what triggers loading from resources.
     */
    private var subtitles: Array<Int?> = arrayOf()
    private var durations: Array<Int?> = arrayOf()
    private var icons: Array<Drawable?> = arrayOf()

    override fun createView(itemPosition: Int): View {
        val layoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = layoutInflater.inflate(DrawableRes2.itemIconText, parent, false)

        if (durations.isEmpty()) {
            durations = context.resources.getResourceIds(ArrayIds.durations)
        }

        if (subtitles.isEmpty()) {
            subtitles = context.resources.getResourceIds(ArrayIds.subtitles)
        }

        if (icons.isEmpty()) {
            icons = context.resources.getDrawableArray(ArrayIds.icons)
        }

        // getOrNull skips positions past the array end and null entries; with three icons,
        // position 5 keeps the layout's default image.
        icons.getOrNull(itemPosition)?.let {
            root.findViewById<ImageView>(IdRes.icon).setImageDrawable(it)
        }

        durations.getOrNull(itemPosition)?.let {
            root.findViewById<TextView>(IdRes.duration).setText(it)
        }

        subtitles.getOrNull(itemPosition)?.let {
            root.findViewById<TextView>(IdRes.subtitle).setText(it)
        }

        return root
    }

}
