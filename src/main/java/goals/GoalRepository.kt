/*
 * Builds the active-goal rows for a coach category from the goal messages the data source
 * supplies. getActiveGoals ranks the messages, keeps the first size of them and replaces titles
 * from matching catalog entries. It then ranks them again and turns each message into a row with a
 * progress range, a goal path and an optional thumbnail found through the first image in its lead.
 * Catalog and thumbnail failures are logged and the goal is kept with its raw title or with no
 * image, so neither lookup fails the whole list. The work is subscribed on the io scheduler, and
 * the catalog step blocks that thread until every lookup finishes.
 */
package goals

import android.util.Range
import io.reactivex.Single
import app.coach.category.CoachCategories
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.legacy.utils.logException
import com.ralnoto.tracker.shared.network.models.CatalogMessageModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MessageModel
import com.ralnoto.tracker.shared.network.models.ObjectiveModel
import app.domain.DomainModelCollection
import solvoto.GoalsDataSource
import app.goals5.ActiveGoalDomainModel
import app.goals5.GoalsRepository
import paths.PathProvider
import markdown.ImageMarkdown
import app.tags2.AssetRepository
import java.util.Comparator
import io.reactivex.schedulers.Schedulers

class GoalRepository(
    private val goalsDataSource: GoalsDataSource,
    private val mediumDataSource: AssetRepository,
    private val linkBuilder: PathProvider,
) : GoalsRepository {

    /**
     * Null values are skipped, so an empty or all-null list sums to 0.
     */
    private fun sumCurrentValues(goalObjectives: List<ObjectiveModel>): Int {
        return goalObjectives
            .mapNotNull { it.value?.toInt() }
            .sum()
    }

    private fun sumTargetValues(goalObjectives: List<ObjectiveModel>): Int {
        return goalObjectives
            .mapNotNull { it.targetValue?.toInt() }
            .sum()
    }

    /**
     * Only the first image in the lead markdown is used; a lead with no image gives null, and the
     * row then gets no thumbnail.
     */
    private fun findGoalImageUrl(goal: MessageModel): String? {
        return ImageMarkdown.parseMarkdown(goal.lead)
            .imageMarkdowns
            .firstOrNull()
            ?.getLink()
    }

    private fun fallbackGoalRow(
        goal: MessageModel,
        progress: Range<Int>,
        link: String,
        error: Throwable,
    ): ActiveGoalDomainModel {
        error.logException()
        return ActiveGoalDomainModel(null, goal.title, progress, link)
    }

    /**
     * Current and target are summed separately over the non-null objectives. For example,
     * objectives 4 of 5 and 8 of 5 give 12 and 10, so progress becomes Range(10, 10).
     */
    private fun buildGoalItem(goal: MessageModel): Single<ActiveGoalDomainModel> {
        val currentValue = goal
            .objectives
            .filterNotNull()
            .let { objectives -> sumCurrentValues(objectives) }
        val targetValue = goal
            .objectives
            .filterNotNull()
            .let { objectives -> sumTargetValues(objectives) }
        // android.util.Range throws IllegalArgumentException when lower is greater than upper, so
        // the current sum is capped at the target sum.
        val progress = Range(minOf(currentValue, targetValue), targetValue)
        val goalLink = goal
            .message
            .orEmpty()
            .let { link -> linkBuilder.getGoalPath(link) }
        val imageUrl = findGoalImageUrl(goal)
        // A failed thumbnail lookup is logged and replaced by the same row with a null image, so
        // this Single does not emit the error.
        return imageUrl
            ?.let { url ->
                mediumDataSource
                    .getFormatForAsset(url, FormatType.THUMBNAIL)
                    .map { asset -> ActiveGoalDomainModel(asset.href, goal.title, progress, goalLink) }
                    .onErrorReturn { error -> fallbackGoalRow(goal, progress, goalLink, error) }
            }
            ?: run { Single.just(ActiveGoalDomainModel(null, goal.title, progress, goalLink)) }
    }

    private fun fallbackGoal(goal: MessageModel, error: Throwable): MessageModel {
        error.logException()
        return goal
    }

    // Takes the catalog title when the catalog entry belongs to this goal and its title differs.
    private fun applyCatalogTitle(
        raw: MessageModel,
        catalog: OptionalValue<CatalogMessageModel>,
    ): MessageModel {
        return catalog
            .value
            .let { value ->
                if (value != null && raw.message == value.key && raw.title != value.title) value.title else null
            }
            .let { title -> if (title == null) raw else raw.copy(title = title) }
    }

    /**
     * Single.concat runs the lookups one after another and keeps the input order. A failed lookup
     * leaves that goal's title unchanged. blockingGet holds the calling thread until all lookups
     * are done, and an empty list gives an empty result.
     */
    private fun applyCatalogTitles(goals: List<MessageModel>): List<MessageModel> {
        return goals
            .filterNotNull()
            .map { goal ->
                goalsDataSource.getCatalogGoal2(goal.message, CoachCategories.findByName(goal.category))
                    .subscribeOn(Schedulers.io())
                    .map { catalog -> applyCatalogTitle(goal, catalog) }
                    .onErrorReturn { error -> fallbackGoal(goal, error) }
            }
            .let { items -> Single.concat(items) }
            .toList()
            .blockingGet()
    }

    // Sorts by title first, then by summed current value, highest first.
    private fun sortGoals(goals: MutableList<MessageModel>): MutableList<MessageModel> {
        // sortWith is stable, so this title pass only decides the order among goals whose value
        // sums tie in the next pass.
        if (goals.size > 1) {
            goals.sortWith(Comparator<MessageModel?> { one, other ->
                compareValues(one?.title, other?.title)
            })
        }
        if (goals.size > 1) {
            goals.sortWith(Comparator<MessageModel?> { one, other ->
                val otherValue = other?.objectives?.let { objectives ->
                    sumCurrentValues(objectives.filterNotNull())
                }
                val oneValue = one?.objectives?.let { objectives ->
                    sumCurrentValues(objectives.filterNotNull())
                }
                // The arguments are swapped so the highest sum comes first. compareValues ranks
                // null lowest, so goals with null objectives end up last. For example, A(3), B(7),
                // C(3) become B, A, C.
                compareValues(otherValue, oneValue)
            })
        }
        return goals
    }

    /**
     * Passes the count straight through from the data source.
     */
    override fun getCategoryGoals(category: Category): Single<Int> {
        return goalsDataSource
            .getActiveGoalsCount2(category)
    }

    override fun getActiveGoals(
        category: Category,
        size: Int,
        useCache: Boolean,
    ): Single<DomainModelCollection> {
        // Ranking before take keeps the top size goals. Ranking again afterwards is needed because
        // catalog titles can change the title order among tied values. A negative size makes take
        // throw. concatMapSingle keeps the final order in the rows.
        return goalsDataSource
            .getActiveGoals2(category, useCache)
            .map { goalMessagesCollection ->
                goalMessagesCollection.data
                    .toMutableList()
                    .let { goals -> sortGoals(goals) }
                    .take(size)
                    .let { goals -> applyCatalogTitles(goals) }
                    .toMutableList()
                    .let { goals -> sortGoals(goals) }
            }
            .flattenAsObservable { goals -> goals }
            .concatMapSingle { goal ->
                buildGoalItem(goal)
                    .subscribeOn(Schedulers.io())
            }
            .toList()
            .map { items -> DomainModelCollection(items) }
            .subscribeOn(Schedulers.io())
    }
}
