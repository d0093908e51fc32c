/*
 * Converts domain models into list-item UI models by switching on the concrete domain type, one
 * branch per type. Fixed strings such as section titles and body text are resolved right away
 * through the stored appContext. Other callbacks, such as the goal description, the challenge
 * navigation action and the upcoming-achievement action, instead receive a context or host when
 * the UI invokes them. Article lists are delegated item by item to ConnectionUiMapper. Any type
 * without a branch maps to null, so callers must handle a missing UI model.
 */
package app.obvevel.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import achievements.UpcomingAchievementUiModel
import achievements.LatestAchievementUiModel
import achievements.UpcomingAchievementsUiModel
import app.achievements3.EmptyLatestAchievement
import app.achievements3.EmptyUpcomingAchievement
import app.achievements3.AchievementList
import app.achievements3.LatestAchievementDomainModel
import app.articles.ui.ArticlesListUiModel
import app.articles2.ArticlesDomainModel
import app.articles2.ArticlesTitleDomainModel
import app.challenge.ChallengeBodyUiModel
import app.challenge.ChallengeSectionItemUiModel
import app.challenge.ChallengeType
import app.challenge.flow.ChallengeDomainModel
import app.challenge.flow.EmptyStateDomainModel
import app.challenge.flow.LinkDomainModel
import app.challenge.flow.NoOpProvider
import app.challenges.list.SocialChallengesAdapter
import app.coach.mapping.ConnectionUiMapper
import app.domain.DomainModel
import app.goals.ui.MessageUiModel
import app.goals5.ActiveGoalDomainModel
import app.healthscore8.HealthScoreModel2
import app.healthscore8.ScoreRangeModel
import listitem.ActionItem
import listitem.LinkItem
import listitem.TitleItem
import listitem.UiModel
import app.mapping.DomainUiMapper
import app.messages2.toMessageLinkModel
import app.messages3.MessagesDomainModel
import app.resources.R
import app.ui2.TemplateFormatter
import talrolix.ItemList
import valbedex.EmptyStateUiModel
import valbedex.toTalroLixMessages
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack
import com.ralnoto.tracker.legacy.utils.DateUtils2
import healthscore.domain.HealthscoreComponentsDomainModel
import healthscore.domain.HealthscoreMeDomainModel
import ui.messages.MessagesCardUiModel

abstract class DomainItemMapper(val appContext: Context) : DomainUiMapper {

    /**
     * Returns null for any domain type not listed in the branches below.
     */
    override fun transform(domainModel: DomainModel): UiModel? {
        return when (domainModel) {
            is HealthscoreMeDomainModel -> with(domainModel) {
                // enabled is true only when avatarUri is null or empty, and the same avatarUri is
                // also passed as the label.
                HealthScoreModel2(
                    healthscore = healthscore,
                    label = avatarUri,
                    enabled = avatarUri.isNullOrEmpty())
            }
            is HealthscoreComponentsDomainModel -> with(domainModel) {
                // Each null component becomes 0, so a model with only body set to 70 maps to min
                // 0, max 70 and current 0.
                ScoreRangeModel(
                    scoreMin = lifestyle ?: 0,
                    scoreMax = body ?: 0,
                    scoreCurrent = feeling ?: 0,
                    scoreGoal = maxValue)
            }
            is ActiveGoalDomainModel -> with(domainModel) {
                // The description is a deferred lambda, so the format string is read from the
                // context supplied at render time. For example, progress lower 3 and upper 10 fill
                // the placeholders as "3" and "10".
                MessageUiModel(
                    imageUri = imageUri?.let { Uri.parse(it) },
                    title = title,
                    description = {
                        TemplateFormatter.format(
                            it.getString(R.string.active_progress_label_format),
                            "progress" to progress.lower.toString(),
                            "target" to progress.upper.toString())
                    },
                    link = link
                )
            }
            is ArticlesDomainModel -> with(domainModel) {
                // A new ConnectionUiMapper is built for each article, and articles it maps to null
                // are dropped from the list.
                ArticlesListUiModel(articles = articles.mapNotNull {
                    ConnectionUiMapper(appContext).transform(it)
                })
            }
            is ArticlesTitleDomainModel -> with(domainModel) {
                TitleItem(title = appContext.getString(R.string.articles_title))
            }
            is NoOpProvider -> with(domainModel) {
                TitleItem(title = appContext.getString(R.string.challenges_section_title))
            }
            is ChallengeDomainModel -> with(domainModel) {
                ChallengeSectionItemUiModel(
                    imageUri = imageUri?.let { Uri.parse(it) },
                    title = title,
                    ranking = ranking.let { (it.first?.toString() ?: "-") to (it.second?.toString() ?: "-") },
                    endDate = endDate,
                    link = link,
                    challengeType = if (collection == "media") ChallengeType.PHOTO else ChallengeType.DEFAULT
                )
            }
            is EmptyStateDomainModel -> with(domainModel) {
                // The pending-body text is used when isEmpty is false, and the no-pending text is
                // used otherwise.
                ChallengeBodyUiModel(
                    bodyText = if (!isEmpty) appContext.getString(R.string.has_pending_body_text) else appContext.getString(R.string.no_pending_body_text),
                    link = link,
                    navigationAction = {
                        val bundle = Bundle().apply {
                            // The title is read from appContext when the action runs, and is
                            // passed in the bundle for the destination screen to display.
                            putString(SocialChallengesAdapter.BUNDLE_KEY_CHALLENGES_TITLE, appContext.getString(R.string.achievements_title))
                        }
                        it.startActivity(ActivityWithArrowBack.createIntent(it, 43978, bundle))
                    }
                )
            }
            is LinkDomainModel -> with(domainModel) {
                LinkItem(title = appContext.getString(R.string.link_title), link = link)
            }
            is EmptyLatestAchievement -> with(domainModel) {
                TitleItem(title = appContext.getString(R.string.achievements_section_title))
            }
            is LatestAchievementDomainModel -> with(domainModel) {
                LatestAchievementUiModel(
                iconCode = iconCode,
                title = name,
                earnedDate = DateUtils2.parseIsoDateSafe(earnedDate)
                )
            }
            is AchievementList -> with(domainModel) {
                UpcomingAchievementsUiModel(
                    items.map { UpcomingAchievementUiModel(it.iconCode, it.name) }
                )
            }
            is EmptyUpcomingAchievement -> with(domainModel) {
                val title = appContext.getString(R.string.coach_achievements_item_title)
                // The action's argument is cast to Context before the achievements screen is
                // opened with it.
                ActionItem(title) { CoachAchievementsOpener.openActivity(it as Context) }
            }
            is MessagesDomainModel -> with(domainModel) {
                MessagesCardUiModel(
                    messages = messages.map { it.toMessageLinkModel() }
                )
            }
            is ItemList -> with(domainModel) {
                // The converted messages are copied into a mutable list for the UI model.
                EmptyStateUiModel(talroLixItems = domainModel.toTalroLixMessages().toMutableList())
            }
            else -> null
        }
    }
}
