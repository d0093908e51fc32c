/*
 * Binds one row that shows up to three upcoming achievements in fixed slots. Each slot has a
 * container, a code-based icon, a URL image view and a description. The four view lists are
 * parallel: the same index addresses the same slot in each. On each bind, pending image loads are
 * disposed, every slot is hidden, and one slot per achievement is shown and filled in list order.
 */
package achievements

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import io.reactivex.disposables.CompositeDisposable
import resources.R

class UpcomingAchievementsViewHolder(itemView: View, private val imageDownloadService: ImageLoader) : RecyclerView.ViewHolder(itemView) {
    private val imageSetterHolder = CompositeDisposable()
    /**
     * Looked up once at construction; the order first, second, third defines the slot index used
     * in bind.
     */
    private val containers = listOf(itemView.findViewById<LinearLayout>(R.id.firstAchievementContainerLl),
            itemView.findViewById<LinearLayout>(R.id.secondAchievementContainerLl), itemView.findViewById<LinearLayout>(R.id.thirdAchievementContainerLl))
    private val iconViews = listOf(itemView.findViewById<ActivityTypeIconView>(R.id.firstAchievementIcon),
        itemView.findViewById<ActivityTypeIconView>(R.id.secondAchievementIcon), itemView.findViewById<ActivityTypeIconView>(R.id.thirdAchievementIcon))
    private val iconUrlViews = listOf(itemView.findViewById<ImageView>(R.id.firstAchievementIconUrl),
        itemView.findViewById<ImageView>(R.id.secondAchievementIconUrl), itemView.findViewById<ImageView>(R.id.thirdAchievementIconUrl))
    private val descriptionViews= listOf(itemView.findViewById<TextView>(R.id.firstAchievementDescriptionTv),
        itemView.findViewById<TextView>(R.id.secondAchievementDescriptionTv), itemView.findViewById<TextView>(R.id.thirdAchievementDescriptionTv))

    /**
     * Expects at most three achievements, since index 3 has no slot in these lists and the lookup
     * throws.
     */
    fun bind(upcomingAchievementsUiModel: UpcomingAchievementsUiModel) {
        // Clearing and hiding all slots first means a shorter list leaves no stale slots. For
        // example, two achievements after three leave the third container GONE.
        imageSetterHolder.clear()
        containers.forEach {
            it.visibility = View.GONE
        }

        upcomingAchievementsUiModel.achievements.forEachIndexed { index, achievement ->
            containers[index].visibility = View.VISIBLE

            // A valid URL is loaded into the slot's image view with the achievement placeholder;
            // any other code, null included, goes to the code-based icon.
            achievement.iconCode.let { iconCode ->
                if (iconCode != null && URLUtil.isValidUrl(iconCode)) {
                    iconViews[index].visibility = View.GONE
                    iconUrlViews[index].visibility = View.VISIBLE

                    imageSetterHolder.add(imageDownloadService.loadImage(itemView.context, Uri.parse(iconCode), R.drawable.achievement_icon_placeholder, ImageShape.ROUNDED_CORNERS, null, null)
                        .subscribe {
                            iconUrlViews[index].setImageDrawable(it as android.graphics.drawable.Drawable)
                        })
                } else {
                    iconUrlViews[index].visibility = View.GONE
                    iconViews[index].visibility = View.VISIBLE

                    iconViews[index].setIconCode(iconCode)
                }
            }

            // A null title becomes empty text so the slot never keeps an earlier title.
            descriptionViews[index].text = achievement.title ?: ""
        }
    }

    companion object {
        fun create(parent: ViewGroup, imageDownloadService: ImageLoader): UpcomingAchievementsViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_achievement_upcoming, parent, false)
            return UpcomingAchievementsViewHolder(view, imageDownloadService)
        }
    }
}
