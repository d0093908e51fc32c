/*
 * Turns goal network models into what the goals screens show: status filters for the user's goal
 * lists, a duration label and selectable level items built from a catalog goal, and Rx loaders for
 * an asset format and a goal image. The functions keep no state and work only on their arguments.
 * When a level leaves its duration or period count null, the catalog goal's own value is used
 * instead. The loaders return a Single or a live Disposable, so the caller owns the subscription.
 */
package app.goals.ui3

import android.net.Uri
import android.widget.ImageView
import app.goals.domain.GoalLevelDomainModel
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import com.galbevex.welloneapp.R
import app.tags2.AssetRepository
import io.reactivex.Single
import com.norvolio.network.models.CatalogGoalModel
import com.norvolio.network.models.GoalLevelModel
import com.norvolio.network.models.GoalStatus
import com.norvolio.network.models.UserGoalModel
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.network.models.FormatModel
import com.ralnoto.tracker.shared.network.models.FormatType
import io.reactivex.disposables.Disposable
import java.util.Calendar

object GoalHelper {

  /**
   * Keeps ongoing and grace-period goals in input order and drops every other status.
   */
  fun filterOngoingGoals(userGoals: List<UserGoalModel>): List<UserGoalModel> {
    val ongoingUserGoals = mutableListOf<UserGoalModel>()
    userGoals.forEach { userGoal ->
      if (userGoal.status == GoalStatus.ONGOING.statusName || userGoal.status == GoalStatus.GRACE.statusName) {
        ongoingUserGoals.add(userGoal)
      }
    }
    return ongoingUserGoals
  }

  fun filterRecentGoals(userGoals: List<UserGoalModel>, showToday: Boolean): List<UserGoalModel> {
    val recentUserGoals = mutableListOf<UserGoalModel>()
    userGoals.forEach { userGoal ->
      when (userGoal.status) {
        // A completed or failed goal stays only if its completion time is after the start of
        // today, or after the start of yesterday when showToday is false. A goal with no
        // completion time is dropped.
        GoalStatus.COMPLETED.statusName, GoalStatus.FAILED.statusName -> {
          userGoal.completionTime?.let { completionTime ->
            DateUtils2.parseIsoOrNow(completionTime)?.also { goalCompletionDate ->
              Calendar.getInstance().also { calendar ->
                calendar.add(Calendar.DAY_OF_YEAR, if (showToday) 0 else -1)
                val startOfDay = DateUtils2.setToStartOfDay(calendar)
                if (goalCompletionDate.after(startOfDay)) recentUserGoals.add(userGoal)
              }
            }
          }
        }
        // Ongoing and grace goals are kept whatever their dates. Any other status falls through
        // the when and is dropped.
        GoalStatus.ONGOING.statusName, GoalStatus.GRACE.statusName -> recentUserGoals.add(userGoal)
      }
    }
    return recentUserGoals
  }

  /**
   * Builds a label from the shortest and longest level duration, where a null level duration
   * counts as the catalog goal's duration. With levels of 3, null and 7 and a catalog duration of
   * 5, the label is "3-7". With no levels, or with equal bounds, only one number is shown.
   */
  fun durationRange(catalogGoalModel: CatalogGoalModel): String {
    val minDuration = catalogGoalModel.levels.minByOrNull { it.duration ?: catalogGoalModel.duration }?.let { levelModel ->
      levelModel.duration ?: catalogGoalModel.duration
    } ?: run {
      catalogGoalModel.duration
    }
    val maxDuration = catalogGoalModel.levels.maxByOrNull { it.duration ?: catalogGoalModel.duration }?.let { levelModel ->
      levelModel.duration ?: catalogGoalModel.duration
    } ?: run {
      catalogGoalModel.duration
    }
    return if (minDuration < maxDuration) {
      "$minDuration-$maxDuration"
    } else {
      "$maxDuration"
    }
  }

  /**
   * A null or empty asset skips the lookup. A failed lookup becomes a default FormatModel, so the
   * returned Single emits a value instead of an error.
   */
  fun loadAssetFormat(mediumDataSource: AssetRepository, asset: String?): Single<FormatModel> {
    return if (asset.isNullOrEmpty()) {
      Single.just(FormatModel())
    } else {
      mediumDataSource.getFormatForAsset(asset, FormatType.IMAGE_TYPE)
        .onErrorReturn { FormatModel() }
    }
  }

  fun toLevelItems(catalogGoalModel: CatalogGoalModel): List<GoalLevelDomainModel> {
    // The most important level (lowest level number on ties) is marked as selected
    val selectedLevel = catalogGoalModel.levels.sortedWith(LevelComparator()).maxByOrNull { it.importance }?.level
    // Each level maps to one item in catalog order. Only the item whose level equals the selected
    // level is flagged, and no item is flagged when there are no levels.
    return catalogGoalModel.levels.map { levelModel ->
      GoalLevelDomainModel(
        level = levelModel.level,
        importance = levelModel.importance,
        duration = levelModel.duration ?: catalogGoalModel.duration,
        levelDescription = levelModel.levelDescription,
        levelInfo = levelModel.levelInfo,
        levelFrequency = levelModel.levelFrequency,
        levelTitle = levelModel.levelTitle,
        periodCount = levelModel.periodCount ?: catalogGoalModel.periodCount,
        selected = selectedLevel?.let { levelModel.level == it } ?: false,
        targetValue = levelModel.targetValue
      )
    }
  }

  private class LevelComparator : Comparator<GoalLevelModel> {
    override fun compare(
      first: GoalLevelModel,
      second: GoalLevelModel
    ): Int {
      // Sorts ascending by level number, so the maxByOrNull above meets lower levels first and
      // keeps them on importance ties.
      return compareValues(first.level, second.level)
    }
  }

  /**
   * Subscribes at once and returns the Disposable, which the caller must dispose along with the
   * view. The error callback only logs and never touches the view.
   */
  fun loadGoalImage(
    imageLoader: ImageLoader,
    uri: Uri?,
    goalIv: ImageView
  ): Disposable {
    return if (uri != null) {
      imageLoader.loadImage(goalIv.context, uri, null, ImageShape.NONE, fallbackResId = R.drawable.goalPlaceholder)
        .subscribe({ drawable -> goalIv.setImageDrawable(drawable) }, {
          Logger2.logException(it)
        })
    } else {
      imageLoader.loadImage(
        goalIv.context,
        null,
        R.drawable.goalDefaultImage,
        ImageShape.NONE,
        fallbackResId = R.drawable.goalPlaceholder
      ).subscribe({ drawable -> goalIv.setImageDrawable(drawable) }, { Logger2.logException(it) })
    }
  }

  /**
   * The member's goals of a collection page, without empty entries.
   */
  fun goalsOf(userGoals: List<UserGoalModel?>): List<UserGoalModel> = userGoals.filterNotNull()
}
