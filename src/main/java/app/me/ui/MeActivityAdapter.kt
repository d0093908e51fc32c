/*
 * Adds wellbeing score sections to the parent sections adapter and hands every other item back to
 * it. A section is bound with the intent given at construction and a highlight color taken from
 * the brand.
 */
package app.me.ui

import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.AndroidUtils
import app.core.IntentResolver
import app.obvevel.ui.SectionsAdapter
import app.imageloading.ImageLoader
import brand.BrandTheme
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import wellbeing.ui.ObveVelViewHolder
import wellbeing.ui.ObveVelSectionUiModel

class MeActivityAdapter(
  private val meActivityIntent: Intent,
  imageDownloadService: ImageLoader,
  deeplinkingResolver: IntentResolver,
  brandManager: BrandTheme,
  analytics: AnalyticsTracker
) :
  SectionsAdapter(
      imageDownloadService,
      deeplinkingResolver,
      brandManager,
      analytics
  ) {
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
    val uiModel = items[i]

    // The holder is cast with a safe cast, so a holder of another type is left unbound instead of
    // crashing.
    if (uiModel is ObveVelSectionUiModel) {
      (holder as? ObveVelViewHolder)?.bind(meActivityIntent, uiModel)
      (holder as? ObveVelViewHolder)?.setHighlightColor(resolveBrandColor(parentActivity))
    } else {
      super.onBindViewHolder(holder, i)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
    // The viewType is compared with AndroidUtils.classNameHashCode of each item, and the first
    // match picks the holder. If nothing matches, uiModel is null and the parent creates the
    // holder.
    val uiModel = items.firstOrNull { AndroidUtils.classNameHashCode(it) == i }
    return if (uiModel is ObveVelSectionUiModel) {
      ObveVelViewHolder.create(parent)
    } else {
      super.onCreateViewHolder(parent, i)
    }
  }
}
