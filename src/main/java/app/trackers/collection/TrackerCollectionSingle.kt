/*
 * Fetches the connected trackers from the repository and, on the computation scheduler, reshapes
 * them with ProviderChooser into a display list. The result is exposed as an Observable, and
 * disposing it tells the repository to cancel.
 */
package app.trackers.collection

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import mg.GetComparisonSectionUseCase
import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.trackers2.AppTrackerProvider
import app.trackers2.DeviceTrackerProvider
import app.trackers2.HealthTrackerProvider
import app.trackers2.TrackerConnectionDomainModel

/**
 * Returns the tracker domain models headed by the health tracker: with no trackers a device tracker follows, with more than
 * one an app tracker follows and then the trackers sorted by name, otherwise the single tracker follows.
 */
class TrackerCollectionSingle(private val trackersRepository: TrackersRepository) : GetComparisonSectionUseCase {

    override fun invoke(): Observable<DomainModelCollection> {
        // Only the mapping after observeOn runs on the computation scheduler. Cancel is called
        // when the stream is disposed, not when it ends normally.
        return trackersRepository.getConnectedTrackers().observeOn(Schedulers.computation())
            .map(ProviderChooser).toObservable()
            .doOnDispose { trackersRepository.cancel() }
    }

    object ProviderChooser : (DomainModelCollection) -> DomainModelCollection {

        class ProviderNameComparator : Comparator<DomainModel?> {

            override fun compare(o1: DomainModel?, o2: DomainModel?): Int {
                // Items that are not tracker connections, or have no name, compare as null, which
                // compareValues puts before any name.
                return compareValues((o1 as? TrackerConnectionDomainModel)?.name, (o2 as? TrackerConnectionDomainModel)?.name)
            }
        }

        override fun invoke(domainModelCollection: DomainModelCollection): DomainModelCollection {
            if (domainModelCollection.items.isEmpty()) {
                return DomainModelCollection(HealthTrackerProvider(), DeviceTrackerProvider())
            }
            // Example: trackers named Zed and Ann give health, app, Ann, Zed. A lone tracker gives
            // health then that tracker, with no app provider.
            if (domainModelCollection.items.size > 1) {
                return DomainModelCollection(HealthTrackerProvider(), AppTrackerProvider(),
                    *domainModelCollection.items.sortedWith(ProviderNameComparator()).toTypedArray() as Array<DomainModel>)
            }
            return DomainModelCollection(HealthTrackerProvider(), *domainModelCollection.items.toTypedArray() as Array<DomainModel>)
        }
    }

}
