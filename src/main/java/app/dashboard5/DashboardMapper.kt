/*
 * Turns a TrackerItemHolder into the dashboard card: only its MetricValue items become UI models,
 * and the list is wrapped with the dashboard title and refreshing off.
 */
package app.dashboard5

import android.content.Context
import app.common.ScoreMapper
import app.domain.DomainModel
import app.metric.value.TrackerItemHolder
import app.metric.value.MetricValue
import app.resources.R
import listitem.UiModel

class DashboardMapper(private val context: Context) : ScoreMapper {

  private fun buildDashboard(metrics: TrackerItemHolder) = metrics.items.mapNotNull {
    it as? MetricValue
  }.mapNotNull {
    // Items whose conversion returns null are left out.
    it.toUiModel(context, false, false, false, false, null)
  }.let {
    DashboardUiModel(it, R.string.dashboardTitle, false)
  }

  /**
   * Returns null for anything but a TrackerItemHolder.
   */
  override fun transform(domainModel: DomainModel): UiModel? {
    return (domainModel as? TrackerItemHolder)?.run {
      buildDashboard(this)
    }
  }
}
