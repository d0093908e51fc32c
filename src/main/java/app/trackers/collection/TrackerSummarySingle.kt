/*
 * Turns the connected trackers into one last-sync summary on the computation scheduler, or into an
 * empty collection when nothing has synced. SummaryMapper picks the tracker with the greatest
 * lastSyncTime, then orders all connections by time and keeps the top three.
 */
package app.trackers.collection

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import app.domain.DomainModelCollection
import section.ObservableUseCase
import app.trackers2.TrackerConnectionDomainModel
import app.trackers2.TrackersLastSyncDomainModel

/**
 * Looks at list of trackers and summarizes their connection status.
 */
class TrackerSummarySingle(private val trackersRepository: TrackersRepository) : ObservableUseCase {

    override fun invoke(): Observable<DomainModelCollection> {
        return trackersRepository.getConnectedTrackers().observeOn(Schedulers.computation())
            .map(SummaryMapper).toObservable()
            .doOnDispose { trackersRepository.cancel() }
    }

    object SummaryMapper : (DomainModelCollection) -> DomainModelCollection {

        class ByValueComparator : Comparator<TrackerConnectionDomainModel> { // sort by time, descending

            override fun compare(o1: TrackerConnectionDomainModel, o2: TrackerConnectionDomainModel): Int {
                // The arguments are swapped, so greater sync values come first.
                return compareValues(o2.lastSyncTime, o1.lastSyncTime)
            }
        }

        class ByNameComparator : Comparator<TrackerConnectionDomainModel> { // sort by name, ascending

            override fun compare(o1: TrackerConnectionDomainModel, o2: TrackerConnectionDomainModel): Int {
                return compareValues(o1.name, o2.name)
            }
        }

        override fun invoke(domainModelCollection: DomainModelCollection): DomainModelCollection {
            if (domainModelCollection.items.isEmpty()) {
                return DomainModelCollection()
            }
            // Non-tracker items and missing times count as an empty string, so any real time wins.
            // On ties the first such item is kept.
            val latest = domainModelCollection.items.maxByOrNull { (it as? TrackerConnectionDomainModel)?.lastSyncTime ?: "" }
            val latestSyncTime = (latest as? TrackerConnectionDomainModel)?.lastSyncTime
            // A blank maximum means no item has a sync time, so nothing is summarised.
            if (latestSyncTime == null || latestSyncTime.isBlank()) {
                return DomainModelCollection()
            }
            val latestTrackerName = (latest as? TrackerConnectionDomainModel)?.name ?: ""
            val trackerConnections = domainModelCollection.items.mapNotNull { it as? TrackerConnectionDomainModel }
            // The time sort is stable, so equal sync times keep name order. A at t2, B at t1 and C
            // at t2 become A, C, B.
            val allTrackersSorted = trackerConnections.sortedWith(ByNameComparator()).sortedWith(ByValueComparator())

            // The cast holds because only a tracker connection can supply the non-blank time
            // checked above. Five trackers give three connections and a true flag, while exactly
            // three give a false flag.
            return DomainModelCollection(TrackersLastSyncDomainModel(
                trackerName = latestTrackerName,
                lastSyncTime = latestSyncTime,
                connection = latest as TrackerConnectionDomainModel,
                allConnections = allTrackersSorted.take(3),
                seeAllTrackersFlag = allTrackersSorted.size > 3,
            ))
        }
    }

    companion object
}
