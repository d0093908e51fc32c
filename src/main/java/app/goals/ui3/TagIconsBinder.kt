/*
 * Fills a tag strip with up to three tag icons and sets the row's top spacing and visibility from
 * how many icons are shown.
 */
package app.goals.ui3

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.common.AndroidUtils

fun bindTags(
  tagsContainer: View,
  tags: List<Drawable>
) {
  val tagsRow = tagsContainer.findViewById<View>(R.id.tagsRow)
  val icons = listOf(
    tagsContainer.findViewById<ImageView>(R.id.tagIcon1),
    tagsContainer.findViewById<ImageView>(R.id.tagIcon2),
    tagsContainer.findViewById<ImageView>(R.id.tagIcon3)
  )

  // Hiding every icon first clears icons left by an earlier bind of the same views, so a shorter
  // tag list leaves nothing stale.
  icons.forEach { icon -> icon.visibility = View.GONE }
  tags.take(icons.size).forEachIndexed { index, drawable ->
    icons[index].visibility = View.VISIBLE
    icons[index].setImageDrawable(drawable)
  }

  // The second icon is visible only when there are two or more tags. Then the row gets 3dp of top
  // padding, otherwise 9dp.
  if (icons[1].visibility == View.VISIBLE) {
    tagsRow.setPadding(AndroidUtils.dpToPxInt(0), AndroidUtils.dpToPxInt(3), AndroidUtils.dpToPxInt(0), AndroidUtils.dpToPxInt(0))
  } else {
    tagsRow.setPadding(AndroidUtils.dpToPxInt(0), AndroidUtils.dpToPxInt(9), AndroidUtils.dpToPxInt(0), AndroidUtils.dpToPxInt(0))
  }

  // With no tags the first icon stays hidden, so the whole row is hidden too.
  tagsRow.visibility = if (icons.first().visibility == View.GONE) View.GONE else View.VISIBLE
}
