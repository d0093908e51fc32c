/*
 * Fetches the latest achievement and the upcoming achievements from the repository and wraps each
 * result in a DomainModelCollection. It then zips the two into one list, with the latest entry
 * first. A failure in either source becomes an empty collection, so one source can still appear
 * when the other fails. When any item remains, the list is framed by the two empty-marker models;
 * otherwise the result is empty.
 */
package app.achievements3

import app.domain.DomainModelCollection
import app.achievements.AchievementRepository
import section.ObservableUseCase
import io.reactivex.Observable
import io.reactivex.Single

class LatestAndUpcomingAchievementsUseCase(
        private val achievementsRepository: AchievementRepository
) : ObservableUseCase {

    override fun invoke(): Observable<DomainModelCollection> {
        // The single combined result is emitted as a one-item Observable.
        return combine(latest(), upcoming())
                .map(this::result)
                .toObservable()
    }

    /**
     * The error fallback comes after map, so a failure in fetching or wrapping yields an empty
     * collection.
     */
    private fun latest(): Single<DomainModelCollection> {
        return achievementsRepository.getLatestAchievement()
                .map(this::latest)
                .onErrorReturn(this::latest)
    }

    private fun upcoming(): Single<DomainModelCollection> {
        return achievementsRepository.getThreeUpcomingAchievements()
                .map(this::upcoming)
                .onErrorReturn(this::upcoming)
    }

    private fun latest(latest: LatestAchievementDomainModel): DomainModelCollection {
        return DomainModelCollection(listOf(latest))
    }

    /**
     * The whole AchievementList becomes a single item, not one item per entry, and an empty list
     * contributes nothing.
     */
    private fun upcoming(upcoming: AchievementList): DomainModelCollection {
        if (upcoming.items.isNotEmpty()) {
            return DomainModelCollection(listOf(upcoming))
        }
        return DomainModelCollection(emptyList())
    }

    private fun combine(latest: Single<DomainModelCollection>, upcoming: Single<DomainModelCollection>): Single<DomainModelCollection> {
        // zip needs both Singles to succeed, and each already maps its errors to an empty
        // collection, so one failing source does not drop the other.
        return Single.zip<DomainModelCollection, DomainModelCollection, DomainModelCollection>(latest, upcoming,
                this::combineAchievements)
    }

    private fun combineAchievements(latest: DomainModelCollection, upcoming: DomainModelCollection): DomainModelCollection {
        return DomainModelCollection(latest.items + upcoming.items)
    }

    /**
     * Example: a latest item and a non-empty list give [EmptyLatest, latest, list, EmptyUpcoming],
     * four items. If both sources are empty or failed, the result stays empty with no markers.
     */
    private fun result(achievements: DomainModelCollection): DomainModelCollection {
        if (achievements.items.isNotEmpty()) {
            // The achievements are placed between the empty latest and the empty upcoming marker
            val modified = (listOf(EmptyLatestAchievement()) + achievements.items) + EmptyUpcomingAchievement()
            return DomainModelCollection(modified)
        }
        return DomainModelCollection(emptyList())
    }

    /**
     * The throwable is not used; any failure of the latest fetch yields an empty collection.
     */
    private fun latest(throwable: Throwable): DomainModelCollection {
        return DomainModelCollection(emptyList())
    }

    private fun upcoming(throwable: Throwable): DomainModelCollection {
        return DomainModelCollection(emptyList())
    }

}
