/*
 * Converts the trackers section's domain models into list items: a title, a warning row, a card
 * leading to settings, and one row per tracker connection. transform builds a single connection
 * row with a sync subtitle, a service icon looked up by key and an optional stale-sync warning
 * icon. toSectionItems walks the whole collection in order, calls transform for connections and
 * attaches a navigation destination to each connection row. Models of unknown type are logged and
 * dropped, so the output can be shorter than the input.
 */
package app.trackers.ui

import android.content.Context
import app.common.ScoreMapper
import app.domain.DomainModel
import app.domain.DomainModelCollection
import listitem.TitleItem
import app.resources.DrawableIds
import app.resources.ResourceIdsPrimary
import app.trackers.ui.TrackersNavigator.TrackersDestination
import app.trackers.uimodel.Tracker
import trackermodel.TrackersWarning
import app.trackers2.TrackerConnectionDomainModel
import app.trackers2.TrackersCardDomainModel
import app.trackers2.TrackersHeaderDomainModel
import app.trackers2.TrackersWarningDomainModel
import app.ui2.TemplateFormatter
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2

class TrackerSectionMapper(private val context: Context) : ScoreMapper {

    /**
     * Keyed by service key. The last two keys are read from string resources when the mapper is
     * constructed. A key that is not present gives icon 0 in transform.
     */
    private val trackerIcons = HashMap<String?, Int>().apply {
        put("endomondo", DrawableIds.endomondoIcon)
        put("fitbit", DrawableIds.fitbitIcon)
        put("garmin", DrawableIds.garminIcon)
        put("googlefit", DrawableIds.googleFitIcon)
        put("jawbone", DrawableIds.jawboneIcon)
        put("misfit", DrawableIds.misfitIcon)
        put("movesapp", DrawableIds.movesAppIcon)
        put("polar", DrawableIds.polarIcon)
        put("runkeeper", DrawableIds.runkeeperIcon)
        put("strava", DrawableIds.stravaIcon)
        put("suunto", DrawableIds.suuntoIcon)
        put("tomtom", DrawableIds.tomtomIcon)
        put("withings", DrawableIds.withingsIcon)
        put("oura", DrawableIds.ouraIcon)
        put(context.getString(ResourceIdsPrimary.primaryServiceId), DrawableIds.primaryServiceIcon)
        put(context.getString(ResourceIdsPrimary.secondaryServiceId), DrawableIds.secondaryServiceIcon)
    }

    override fun transform(domainModel: DomainModel): Tracker? {
        return when (domainModel) {
            is TrackerConnectionDomainModel -> {
                // An empty lastSyncTime selects the not-synced text. Otherwise the sync time is
                // formatted as a date range and passed to the template under the name "time".
                val trackerSubtitle = if (domainModel.lastSyncTime.isEmpty()) {
                    context.getString(ResourceIdsPrimary.trackersNotSynced)
                } else {
                    TemplateFormatter.format(
                        context.getString(ResourceIdsPrimary.trackersLastSync),
                        "time" to DateUtils2.formatDateRange(domainModel.lastSyncTime)
                    )
                }
                // No destination is set here; toSectionItems adds one. The warning icon is set
                // only when the sync is stale.
                Tracker(
                    name = domainModel.name,
                    subtitle = trackerSubtitle,
                    icon = trackerIcons[domainModel.key] ?: 0,
                    warningIcon = if (domainModel.isSyncStale()) DrawableIds.syncWarningIcon else null
                ) // no destination yet
            }

            else -> {
                null
            }
        }
    }

    /**
     * Output keeps the collection's order. Nulls from the fallback branch are not added.
     */
    fun toSectionItems(domainModelCollection: DomainModelCollection): List<Any> {
        return buildList {
            domainModelCollection.items.forEach {
                val item = when (it) {
                    is TrackersHeaderDomainModel -> {
                        TitleItem(context.getString(ResourceIdsPrimary.trackersHeaderTitle))
                    }

                    is TrackersWarningDomainModel -> {
                        TrackersWarning(context.getString(ResourceIdsPrimary.trackersWarning), DrawableIds.trackersWarningIcon)
                    }

                    is TrackersCardDomainModel -> {
                        // The card row always navigates to the connections settings screen.
                        Tracker(
                            name = context.getString(ResourceIdsPrimary.trackersCardTitle),
                            subtitle = context.getString(ResourceIdsPrimary.trackersCardBody),
                            icon = DrawableIds.trackersCardIcon
                        ).also { it.destination = TrackersDestination.SettingsDestination }
                    }

                    is TrackerConnectionDomainModel -> {
                        // Counts every connection model in the whole collection, not just those
                        // before this one. With three connections, each row gets connectedCount 3.
                        var connectedCount = 0
                        for (item in domainModelCollection.items) {
                            if (item is TrackerConnectionDomainModel) {
                                connectedCount += 1
                            }
                        }
                        // transform always returns a Tracker for a connection model, so every
                        // connection row gets a ServiceConnect destination carrying its key, name
                        // and the total count.
                        transform(it)?.also { uiModel ->
                            uiModel.destination =
                                TrackersDestination.ServiceConnect(
                                    id = it.key,
                                    name = it.name,
                                    connectedCount = connectedCount
                                )
                        }
                    }

                    else -> {
                        // Unrecognised models are logged at info level and left out of the list.
                        Logger2.logInfo("Invalid tracker section domain model: $it")
                        null
                    }
                }
                if (item != null) {
                    add(item)
                }
            }
        }
    }
}
