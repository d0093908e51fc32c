/*
 * Maps a TrackersLastSyncDomainModel to the last-sync section UI model and returns null for any
 * other domain model. The sync time is parsed as UTC and shown with a localized pattern. Where a
 * tap leads depends on how many connections the model lists.
 */
package app.synctime

import android.content.Context
import app.common.ScoreMapper
import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.locale.LocaleUtils
import app.trackers.uimodel.Tracker
import app.trackers.ui.TrackerSectionMapper
import app.trackers.ui.TrackersNavigator
import app.trackers2.TrackerConnectionDomainModel
import app.trackers2.TrackersLastSyncDomainModel
import com.ralnoto.tracker.R
import com.ralnoto.tracker.legacy.utils.DateUtils2
import listitem.UiModel
import java.text.SimpleDateFormat

/**
 * UI mapper for Trackers Last Sync Time section
 * Transforms TrackersLastSyncDomainModel into TrackersLastSyncTimeUiModel
 */
class TrackersLastSyncTimeUiMapper(
    private val context: Context
) : ScoreMapper {
    override fun transform(domainModel: DomainModel): UiModel? {
        return when (domainModel) {
            is TrackersLastSyncDomainModel -> {
                // A new formatter is built on every call from the pattern string resource and the
                // app's default locale.
                val timeLabelFormat = SimpleDateFormat(
                    context.getString(R.string.trackers_visualization_fragment_last_sync_date_format),
                    LocaleUtils.getDefaultLocale()
                )
                
                // An unparsable sync time yields an empty label
                val timeLabel = DateUtils2.parseUtcDate(domainModel.lastSyncTime)
                    ?.let { timeLabelFormat.format(it) } ?: ""

                TrackersLastSyncTimeUiModel(
                    iconResId = R.drawable.ic_trackers_t,
                    trackerLabel = domainModel.trackerName,
                    timeLabel = timeLabel,
                    linkStringResId = R.string.trackers_visualization_fragment_view_more_trackers,
                    onClickDestination = resolveDestination(domainModel)
                )
            }
            else -> null
        }
    }
    
    /**
     * Zero connections open the connect screen for the model's own connection with a count of 0.
     * Exactly one opens it for that single connection with a count of 1. Two or more open a popup
     * listing them.
     */
    private fun resolveDestination(
        domainModel: TrackersLastSyncDomainModel
    ): TrackersNavigator.TrackersDestination {
        return when {
            domainModel.allConnections.isEmpty() -> {
                TrackersNavigator.TrackersDestination.ServiceConnect(
                    domainModel.connection.key,
                    domainModel.connection.name,
                    domainModel.allConnections.size
                )
            }
            domainModel.allConnections.size == 1 -> {
                // The size check above leaves exactly one element, which single() returns; the
                // cast throws if that element is not a TrackerConnectionDomainModel.
                val connection = domainModel.allConnections.single() as TrackerConnectionDomainModel
                TrackersNavigator.TrackersDestination.ServiceConnect(
                    connection.key,
                    connection.name,
                    1
                )
            }
            else -> {
                // Connections become section items through TrackerSectionMapper, and only Tracker
                // entries are kept, so any other item kinds it produces are left out of the popup.
                TrackersNavigator.TrackersDestination.PopupDestination(
                    TrackerSectionMapper(context)
                        .toSectionItems(DomainModelCollection(domainModel.allConnections))
                        .filterIsInstance<Tracker>(),
                    domainModel.seeAllTrackersFlag
                )
            }
        }
    }
}
