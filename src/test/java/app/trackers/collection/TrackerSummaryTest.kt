/*
 * Checks TrackerSummarySingle.SummaryMapper, which turns the connected trackers into a single
 * last-sync summary. It ranks trackers by sync time and breaks equal times by name.
 */
package app.trackers.collection

import app.domain.DomainModelCollection
import app.trackers2.TrackerConnectionDomainModel
import app.trackers2.TrackersLastSyncDomainModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TrackerSummaryTest {

    /**
     * The id is the lowercased name; the time is an ISO-8601 string.
     */
    private fun tracker(name: String, time: String) = TrackerConnectionDomainModel(name.lowercase(), name, time)

    @Test
    fun latestTrackerLeadsAndEqualTimesKeepNameOrder() {
        // The mapper must produce exactly one item of the summary type.
        val summary = TrackerSummarySingle.SummaryMapper(
            DomainModelCollection(
                tracker("Polar", "2024-03-01T08:00:00Z"),
                tracker("Garmin", "2024-03-02T08:00:00Z"),
                tracker("Fitbit", "2024-03-01T08:00:00Z"),
                tracker("Oura", "2024-02-01T08:00:00Z")
            )
        ).items.single() as TrackersLastSyncDomainModel

        assertEquals("Garmin", summary.trackerName)
        assertEquals("2024-03-02T08:00:00Z", summary.lastSyncTime)
        // Polar and Fitbit share a time and come in name order after Garmin; the oldest, Oura, is
        // not among the listed connections.
        assertEquals(listOf("Garmin", "Fitbit", "Polar"), summary.allConnections.map { it.name })
        assertTrue(summary.seeAllTrackersFlag)
    }

    @Test
    fun noSyncedTrackerGivesAnEmptySummary() {
        // A tracker with an empty sync time produces no summary item at all.
        val summary = TrackerSummarySingle.SummaryMapper(DomainModelCollection(tracker("Polar", "")))
        assertTrue(summary.items.isEmpty())
    }
}
