/*
 * View helpers for list screens. They find the hosting Activity, build position-based SpacingItem
 * mappers, and set a title's padding from how many lines it and its description take once laid
 * out.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import app.resources.DrawableIds
import listitem.SpacingItem

/**
 * Follows the chain of baseContext links through ContextWrappers. It returns null when the chain
 * reaches a non-wrapper, such as an application context, without finding an Activity.
 */
fun Context.findActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * Position 0 gets the first-item icon, and every other position gets the other icon. visible is
 * passed through unchanged.
 */
fun createIconMapper(visible: Boolean = true): (Int) -> SpacingItem = { position ->
        when(position){
            0 -> SpacingItem(DrawableIds.firstItemIcon, 0, visible)
            else -> SpacingItem(DrawableIds.otherItemIcon, 0, visible)
        }
    }

// Sets the title padding from the line counts of title and description once laid out
fun adjustTitlePadding(titleTv: TextView, descriptionTv: TextView){
    // The listener removes itself on its first callback, so line counts are read once, just before
    // the next draw, when they are known. Each call adds a new listener.
    titleTv.viewTreeObserver.addOnPreDrawListener(object:
        ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            titleTv.viewTreeObserver.removeOnPreDrawListener(this)

            val titleHeight = titleTv.lineCount
            // A one-line title (or lineCount 0) lets the description use two lines. A longer title
            // limits it to one line.
            descriptionTv.maxLines = when{
                titleHeight > 1 -> {
                    1
                }
                else -> {
                    2
                }
            }

            // Capped by maxLines, so a title of two lines never pairs with a description of two
            // lines. A hidden or gone description counts as 0.
            val descriptionHeight = when {
                descriptionTv.visibility == View.VISIBLE -> {
                    minOf(descriptionTv.maxLines, descriptionTv.lineCount)
                }
                else -> 0
            }

            when{
                // Combinations with no case here, such as a title of three or more lines, leave
                // the padding unchanged.
                titleHeight == 1 && descriptionHeight == 2 -> {
                    titleTv.setPadding(
                        titleTv.paddingStart,
                        8.spToPx(),
                        titleTv.paddingEnd,
                        4.spToPx()
                    )
                }
                titleHeight == 2 && descriptionHeight == 1 -> {
                    titleTv.setPadding(
                        titleTv.paddingStart,
                        8.spToPx(),
                        titleTv.paddingEnd,
                        4.spToPx()
                    )
                }
                titleHeight == 1 && descriptionHeight == 0 -> {
                    titleTv.setPadding(
                        titleTv.paddingStart,
                        24.spToPx(),
                        titleTv.paddingEnd,
                        0.spToPx()
                    )
                }
                titleHeight == 2 && descriptionHeight == 0 -> {
                    titleTv.setPadding(
                        titleTv.paddingStart,
                        20.spToPx(),
                        titleTv.paddingEnd,
                        0.spToPx()
                    )
                }
                titleHeight == 1 && descriptionHeight == 1 -> {
                    titleTv.setPadding(titleTv.paddingStart, 18.spToPx(), titleTv.paddingEnd, 4.spToPx())
                }
            }

            // Returning true lets this draw pass go ahead with the new padding.
            return true
        }
    })
}

/**
 * Only position 0 gets a title icon. Other positions get a SpacingItem with only visible set.
 */
fun createTitleIconMapper(visible: Boolean = true): (Int) -> SpacingItem = { position ->
    when(position){
        0 -> SpacingItem(DrawableIds.firstTitleItemIcon, 0, visible)
        else -> SpacingItem(visible = visible)
    }
}
