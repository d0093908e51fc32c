/*
 * Builds the user's achievement views by matching network achievement records against catalog
 * entries read from DataRepository, then replacing each icon path with an href from the asset
 * repository. The upcoming view merges progress on matched records with untried tier-0 catalog
 * entries, ranks them and keeps three. The latest view picks the newest matched earned record and
 * fails unless it is at most seven days old. A failed icon lookup keeps the model with its
 * original icon code, and both public streams subscribe on the io scheduler.
 */
package app.achievements2

import achievements.AchievementRepository
import app.achievements3.AchievementList
import app.achievements3.LatestAchievementDomainModel
import app.achievements3.UpcomingAchievementDomainModel
import app.achievements4.AchievementsSource
import app.tags2.AssetRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.AchievementUtils
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement
import com.ralnoto.tracker.legacy.utils.DataRepository
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.shared.network.features.achievements.models.UserAchievementModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType

class AchievementRepositoryImpl(
  private val userAchievementsNetworkDataSource: AchievementsSource,
  private val mediumDataSource: AssetRepository
) : AchievementRepository {

  /**
   * Progress is negated in the comparator so the highest ratio comes first, and equal ratios fall
   * back to name order; for example, progress 0.9, 0.5, 0.5 and 0.1 with names C, B, A and D keep
   * C, A and B.
   */
  override fun getThreeUpcomingAchievements(): Single<AchievementList> {
    return getUserAchievementsDomain()
        .map { achievementsDomainModel: AchievementList ->
          AchievementList(
              achievementsDomainModel.items
                  .sortedWith(compareBy<UpcomingAchievementDomainModel>({ -it.progress }, { it.name }))
                  .take(3))
        }
        .flattenAsObservable { achievementsDomainModel: AchievementList -> achievementsDomainModel.items }
        .flatMap { achievementDomainModel ->
          val iconCode = stripLeadingSlash(achievementDomainModel.iconCode.orEmpty())
          // Only the icon code changes on success; an error from the lookup is swallowed here, so
          // one bad icon never fails the whole list.
          fetchIconHref(iconCode)
              .map { achievementDomainModel.copy(iconCode = it) }
              .onErrorReturn { achievementDomainModel }
              .toObservable()
        }
        .toList()
        .map { achievementsDomainModels -> AchievementList(achievementsDomainModels) }
        .subscribeOn(Schedulers.io())
  }

  override fun getLatestAchievement(): Single<LatestAchievementDomainModel> {
    return getEarnedAchievements2()
        .flatMap { achievementDomainModel ->
          val iconCode = stripLeadingSlash(achievementDomainModel.iconCode.orEmpty())
          // As in the upcoming list, a lookup error keeps the model and its original icon code.
          fetchIconHref(iconCode)
              .map { href -> achievementDomainModel.copy(iconCode = href) }
              .onErrorReturn { achievementDomainModel }
        }
        .flatMap { achievementDomainModel: LatestAchievementDomainModel ->
          // Only an achievement earned within the last seven days is reported
          val earnedDateString = achievementDomainModel.earnedDate
          // A missing or unparseable date leaves earnedDate null, which takes the error branch
          // below.
          val earnedDate = earnedDateString?.let { DateUtils2.parseUtcDate(it)?.time }
          // The cut-off is taken from DateUtils2 at the moment this runs, so it moves with each
          // subscription.
          if (earnedDate != null && earnedDate >= DateUtils2.getMillisDaysAgo(7)) {
            Single.just(achievementDomainModel)
          } else {
            Single.error<LatestAchievementDomainModel>(IllegalStateException("No earned achievements in last seven days"))
          }
        }
        .subscribeOn(Schedulers.io())
  }

  private fun getEarnedAchievements(): Single<List<LatestAchievementDomainModel>> {
    return userAchievementsNetworkDataSource.getEarnedUserAchievements()
        .map { userAchievementsList: List<UserAchievementModel> ->
          collectMatchingAchievements(userAchievementsList, AchievementUtils.defaultCategories())
        }
  }

  /**
   * Records are ordered newest first by their parsed date, and the head is emitted. An empty list
   * becomes a NullPointerException error that getLatestAchievement passes on without any icon
   * lookup.
   */
  private fun getEarnedAchievements2(): Single<LatestAchievementDomainModel> {
    return getEarnedAchievements()
        .map { achievementsList: List<LatestAchievementDomainModel> ->
          achievementsList.sortedByDescending { DateUtils2.parseIsoDateSafe(it.earnedDate) }
        }
        .flatMap { achievementsList: List<LatestAchievementDomainModel> ->
          val latest = achievementsList.firstOrNull()
          if (latest != null) Single.just(latest)
          else Single.error<LatestAchievementDomainModel>(NullPointerException("No earned achievements"))
        }
  }

  /**
   * Categories whose catalog lookup returns null are skipped rather than failing the map.
   */
  private fun getUserAchievementsDomain(): Single<AchievementList> {
    return userAchievementsNetworkDataSource.getUserAchievements()
        .map { userAchievementsList: List<UserAchievementModel> ->
          val catalogAchievements = AchievementUtils.defaultCategories()
              .asIterable()
              .mapNotNull { category -> DataRepository.getAchievementsByCategory(category.categoryString) as List<CatalogAchievement>? }
              .flatten()
          val achievementsList = ArrayList<UpcomingAchievementDomainModel>()
          // Each user record is compared with every catalog entry, so a key and tier found in
          // several categories adds one model per match.
          userAchievementsList.forEach { userAchievement ->
            catalogAchievements.forEach { catalogAchievement ->
              if (userAchievement.achievement == catalogAchievement.key &&
                  userAchievement.tier == catalogAchievement.tier) {
                // Progress is the ratio of user value to target; a value of 30 against a target of
                // 120 gives 0.25. A zero target yields 0.0 instead of dividing by zero.
                val progressPercentage = if (catalogAchievement.targetValue == 0) {
                  0.0
                } else {
                  userAchievement.value / catalogAchievement.targetValue.toDouble()
                }
                achievementsList.add(
                    UpcomingAchievementDomainModel(catalogAchievement.icon, catalogAchievement.name,
                        progressPercentage))
              }
            }
          }

          // Entry-tier catalog achievements the user has no progress on yet
          val catalogAchievementsWithoutEarned = AchievementUtils.defaultCategories()
              .asIterable()
              .mapNotNull { category -> DataRepository.getAchievementsByCategory(category.categoryString) as List<CatalogAchievement>? }
              .flatten()
              .filter { catAch -> catAch.tier == 0 }
              .filter { catAch -> userAchievementsList.none { userAch -> userAch.achievement == catAch.key } }

          // An entry counts as untried only if the user has no record for its key at any tier, and
          // it is listed at zero progress.
          val catalogRemainingAchievements = catalogAchievementsWithoutEarned
              .map { catAch ->
                UpcomingAchievementDomainModel(catAch.icon, catAch.name, 0.0)
              }

          val allRemainingAchievements = achievementsList + catalogRemainingAchievements
          AchievementList(allRemainingAchievements)
        }
        .flattenAsObservable { achievementsDomainModel: AchievementList -> achievementsDomainModel.items }
        .toList()
        .map { achievementsDomainModels -> AchievementList(achievementsDomainModels) }
  }

  /**
   * Results come only from records that resolve to a catalog achievement with a non-null category.
   */
  private fun collectMatchingAchievements(
    userAchievementsList: List<UserAchievementModel>,
    categories: Array<Category>
  ): List<LatestAchievementDomainModel> {
    val achievementsList = ArrayList<LatestAchievementDomainModel>()
    userAchievementsList.forEach { userAchievementModel ->
      DataRepository.getAchievement(userAchievementModel.achievement,
          userAchievementModel.tier)?.let { achievementModel ->
        val featuredCategory = achievementModel.category
        if (featuredCategory != null) {
          categories.forEach { cat ->
            if (featuredCategory == cat.categoryString || cat == Category.ALL_GOALS_CATEGORIES) {
              achievementsList.add(
                  LatestAchievementDomainModel(achievementModel.icon, achievementModel.name,
                      userAchievementModel.earnedTime))
            }
          }
        }
      }
    }
    return achievementsList
  }

  private fun stripLeadingSlash(path: String): String {
    // Only one leading slash is removed: "/icons/a.png" becomes "icons/a.png", while "//x" becomes
    // "/x".
    return if (path.startsWith('/')) path.substring(1) else path
  }

  private fun fetchIconHref(iconCode: String): Single<String> {
    // A null href maps to an empty string, so the caller stores an empty icon code instead of
    // receiving an error.
    return mediumDataSource.getFormatForAsset(iconCode, FormatType.IMAGE_TYPE,
        MediumType.ASSET_ICON_TYPE)
        .map { format -> format.href.orEmpty() }
  }

}
