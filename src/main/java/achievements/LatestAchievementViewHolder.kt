/*
 * Binds a latest-achievement row from its UI model: the title, an icon and a formatted earned
 * date. A valid URL in the icon code is loaded through the image loader into a plain ImageView.
 * Any other code, including null, goes to the activity-type icon view. Image subscriptions live in
 * a disposable container that is cleared on each bind. The companion factory inflates the row
 * layout and is the way the adapter builds holders.
 */
package achievements

import android.net.Uri
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import app.locale.LocaleUtils
import resources.R

class LatestAchievementViewHolder(itemView: View, private val imageDownloadService : ImageLoader)
    : RecyclerView.ViewHolder(itemView) {

    private val imageSetterHolder = CompositeDisposable()

    /**
     * Built once per holder from the default locale's best pattern for day, short month and year,
     * so field order follows that locale.
     */
    private val dateFormat =
        SimpleDateFormat(DateFormat.getBestDateTimePattern(LocaleUtils.getDefaultLocale(), "dd MMM yyyy"), LocaleUtils.getDefaultLocale())

    fun bind(latestAchievementUiModel: LatestAchievementUiModel) {
        // Disposes loads still pending from an earlier bind, so a recycled holder is not
        // overwritten with the previous item's image.
        imageSetterHolder.clear()
        itemView.findViewById<TextView>(R.id.achievement_title).text = latestAchievementUiModel.title

        val icon = itemView.findViewById<ActivityTypeIconView>(R.id.achievement_icon)
        val iconUrl = itemView.findViewById<ImageView>(R.id.achievement_icon_url)
        // Exactly one of the two icon views is shown: the URL view for a valid URL, or the
        // code-based view for anything else, null included.
        latestAchievementUiModel.iconCode.let { iconCode ->
            if (iconCode != null && URLUtil.isValidUrl(iconCode)) {
                icon.visibility = View.GONE
                iconUrl.visibility = View.VISIBLE

                imageSetterHolder.add(
                    imageDownloadService.loadImage(itemView.context, Uri.parse(iconCode), R.drawable.pending_activity_icon_background, ImageShape.ROUNDED_CORNERS, null, null).subscribe {
                        iconUrl
                                .setImageDrawable(it as android.graphics.drawable.Drawable)
                    })
            } else {
                iconUrl.visibility = View.GONE
                icon.visibility = View.VISIBLE

                icon.setIconCode(iconCode)
            }
        }
        icon.setIconCode(latestAchievementUiModel.iconCode)

        // A null date sets empty text so a recycled row does not keep the previous item's date.
        itemView.findViewById<TextView>(R.id.achievement_earned_date).text =
            latestAchievementUiModel.earnedDate?.let { dateFormat.format(it) } ?: ""
    }

    companion object {
        fun create(parent: ViewGroup, imageDownloadService: ImageLoader): LatestAchievementViewHolder {
            // Inflated with attachToRoot false because RecyclerView attaches the view itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.latest_achievement_item_layout, parent, false)
            return LatestAchievementViewHolder(view, imageDownloadService)
        }
    }
}
