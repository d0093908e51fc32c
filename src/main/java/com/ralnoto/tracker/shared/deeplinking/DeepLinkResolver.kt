/*
 * Turns deep-link strings into Android Intents and can start them. The companion's
 * matchDeepLinkType picks the ApiEndpoint whose pattern appears in the string, extractId cuts an
 * id from the string's tail, and resolveIntent maps the endpoint to a screen. Unmatched links, and
 * many links that lack a required id, fall back to the intent passed in as meActivityIntent.
 * resolveToIntentSingle wraps this in an RxJava Single: feedback links go through the email
 * composer, comment links go through a repository on the io scheduler, and resolve subscribes and
 * launches the result, optionally over a back stack. Separately, handleIntent stores an incoming
 * intent that has data, and createLaunchIntent hands it back later.
 */
package com.ralnoto.tracker.shared.deeplinking

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.TaskStackBuilder
import app.common.DeepLinkPattern
import app.core.AppSettings
import app.core.IntentResolver
import app.core.TrackerApplication
import io.reactivex.Single
import io.reactivex.SingleEmitter
import app.async.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack
import com.ralnoto.tracker.legacy.activities.AchievementDetailsActivity
import com.ralnoto.tracker.legacy.activities.BodyActivity
import com.ralnoto.tracker.legacy.activities.FriendActivity
import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity
import com.ralnoto.tracker.legacy.activities.MeLifestyleQuestionsActivity
import com.ralnoto.tracker.legacy.activities.MembershipManagementActivity
import com.ralnoto.tracker.legacy.activities.NutritionActivity
import com.ralnoto.tracker.legacy.activities.SettingsActivity
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity
import com.ralnoto.tracker.legacy.activities.SettingsPrivacyActivity
import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity
import com.ralnoto.tracker.legacy.activities.SocialActivity
import com.ralnoto.tracker.legacy.activities.StepsManualEntryActivity
import com.ralnoto.tracker.legacy.activities.StressActivity
import com.ralnoto.tracker.legacy.activities.TrackOverviewActivity
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity
import com.ralnoto.tracker.legacy.activities.articles.SingleArticleCategoryActivity
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalDetailsActivity
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity
import com.ralnoto.tracker.legacy.activities.coach.CoachSettings
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesActivity
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity
import com.ralnoto.tracker.legacy.features.achievements.CoachAchievementsActivity
import com.ralnoto.tracker.legacy.features.challenges.template.CreateChallengeTemplateActivity
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity
import com.ralnoto.tracker.legacy.features.entercode.SettingsEnterCodeActivity
import com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardsActivity
import com.ralnoto.tracker.legacy.holders.AddValueType
import com.ralnoto.tracker.legacy.model.EmailMessage
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.ChallengeUtils
import com.ralnoto.tracker.legacy.utils.DataRepository
import com.ralnoto.tracker.legacy.utils.EmailComposer
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.NetworkUtils
import com.ralnoto.tracker.legacy.utils.AppUtils
import com.ralnoto.tracker.shared.features.assessment.AssessmentActivity
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivity
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.PelroLixDetailsActivity
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonActivity
import com.ralnoto.tracker.shared.features.surveys.SurveysActivity
import deeplink.intents.DeepLinkIntentFactory
import deeplink.intents.TagIntentFactory
import endpoints.ApiEndpoint
import datasource.CommentsRepository
import datasource.TagDataSource
import navigation.ActivityClassProvider

/**
 * Implements IntentResolver using three collaborators: the fallback intent, a comments repository
 * used only for comment links, and a tag source used only for tag links. The class is open, so
 * overriding getMeActivityIntent changes the fallback everywhere, because every fallback path in
 * this class goes through createDefaultIntent.
 */
open class DeepLinkResolver(
    private val meActivityIntent: Intent,
    private val commentsDataSource: CommentsRepository,
    private val tagsDataSource: TagDataSource
) : IntentResolver {

    /**
     * Holds the last deep-link intent accepted by handleIntent. Until one arrives it is an empty
     * Intent with no action or data, and each accepted intent replaces the previous one.
     */
    private var pendingIntent: Intent = Intent()

    /**
     * Keeps only an intent whose data URI is non-null. The intent is copied and the copy's action
     * is replaced with a fixed marker, so later changes to the caller's intent don't reach
     * pendingIntent. The let block always yields the copy, so the log runs only when the intent or
     * its data is null, and in that case the previous pendingIntent stays.
     */
    override fun handleIntent(intent: Intent?) {
        intent?.data?.let {
            pendingIntent = Intent(intent)
                .setAction("PENDING_DEEPLINK_ACTION")
        } ?: Logger2.logInfo("Missing intent data for deeplink action")
    }

    /**
     * Returns the stored field itself, so a caller that modifies it changes what later calls
     * return.
     */
    override fun createLaunchIntent(): Intent = pendingIntent

    override fun createDefaultIntent(): Intent = getMeActivityIntent()

    /**
     * Returns the same constructor instance on every call. resolve also passes it as the parent
     * screen when it builds a back stack.
     */
    open fun getMeActivityIntent(): Intent = meActivityIntent

    /**
     * Resolves and launches in one step. The Single built by resolveToIntentSingle is subscribed
     * here and its value goes to launchIntent. Any error that reaches this subscriber, such as a
     * failure while composing the feedback email, is logged, and nothing is launched.
     */
    override fun resolve(
        context: Context,
        deeplinkString: String,
        notification: String?,
        addExtraParentActivity: Boolean,
        hideBottomBar: Boolean
    ) {

        resolveToIntentSingle(
            context,
            deeplinkString,
            notification,
            addExtraParentActivity,
            hideBottomBar
        ).subscribe({
            // The fallback intent is the parent, so with addExtraParentActivity the back stack is
            // the fallback screen beneath the deep-linked one.
            DeepLinkHelper.launchIntent(context, it, addExtraParentActivity, createDefaultIntent())
        }, {
            Logger2.logException(it)
        })
    }

    /**
     * Chooses how the intent is produced from the matched endpoint. Feedback and comment links
     * need asynchronous work and get their own Singles. Everything else, including a string that
     * matched no pattern, is built by resolveIntent when the Single is subscribed.
     */
    override fun resolveToIntentSingle(
        context: Context,
        deeplinkString: String,
        notification: String?,
        addExtraParentActivity: Boolean,
        hideBottomBar: Boolean
    ): Single<Intent> {

        // The cast holds because the iterator yields only ApiEndpoint values. A null result means
        // no pattern was found in the string, and it takes the else branch.
        val apiEntity = DeepLinkHelper.matchDeepLinkType(
            deeplinkString,
            ApiEndpoint.values().iterator()
        ) as ApiEndpoint?

        return when (apiEntity) {
            // Single.create defers fetchEmailMessage until subscription. With no subscribeOn, the
            // composer starts on the subscribing thread and only the result moves to the main
            // thread. Errors are not replaced with the fallback here, so they reach the
            // subscriber.
            ApiEndpoint.FEEDBACK ->
                Single.create<Intent> { emitter ->
                    fetchEmailMessage(context, emitter)
                }.observeOn(AndroidSchedulers.mainThread())

            // Comment resolution goes through commentsDataSource and runs on the io scheduler. Any
            // exception in resolveCommentIntent yields the fallback intent instead of an error.
            // That fallback is fetched when this Single is built, not when the error happens.
            ApiEndpoint.RESOURCES_COMMENTS,
            ApiEndpoint.RESOURCES_COMMENT ->
                Single.fromCallable<Intent> { resolveCommentIntent(deeplinkString, apiEntity, context) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturnItem(createDefaultIntent())

            else ->
                Single.fromCallable<Intent> {
                    // No scheduler is set, so resolveIntent runs on whatever thread subscribes.
                    // For resolve that is the caller's thread, and the launch then happens on that
                    // thread too.
                    resolveIntentAsync(context, deeplinkString, notification, hideBottomBar)
                }
        }
    }

    /**
     * Bridges the callback-based composer to the emitter. Success arrives later through
     * emitEmailMessage, and an exception thrown while starting composeEmail is passed to onError.
     * If the composer never calls back, the Single never emits.
     */
    private fun fetchEmailMessage(context: Context, emitter: SingleEmitter<Intent>) {
        try {
            EmailComposer.composeEmail(context) { emitEmailMessage(emitter, it) }
        } catch (e: Throwable) {
            emitter.onError(e)
        }
    }

    /**
     * Building the chooser can throw, and the try turns that into onError instead of letting it
     * escape the composer's callback.
     */
    private fun emitEmailMessage(emitter: SingleEmitter<Intent>, email: EmailMessage) {
        try {
            emitter.onSuccess(AppUtils.createEmailChooser(email))
        } catch (e: Throwable) {
            emitter.onError(e)
        }
    }

    /**
     * When extractId finds no id, for example when the link ends with the pattern path, this logs
     * and returns the fallback. A tail of ")" gives an empty id, which is passed to the factory
     * unchanged because this path has no empty check.
     */
    private fun resolveCommentIntent(
        deeplinkString: String,
        apiEntity: ApiEndpoint,
        context: Context
    ): Intent = DeepLinkHelper.extractId(deeplinkString, apiEntity)
        ?.let { DeepLinkIntentFactory.resolveCommentIntent(context, it, commentsDataSource) }
        ?: run {
            Logger2.logInfo("Missing id value for comment deeplink")
            createDefaultIntent()
        }

    /**
     * Called inside Single.fromCallable, so it runs when the Single is subscribed, not when
     * resolveToIntentSingle builds it.
     */
    private fun resolveIntentAsync(
        context: Context,
        deeplinkString: String,
        notification: String?,
        hideBottomBar: Boolean
    ): Intent = resolveIntent(context, deeplinkString, notification, hideBottomBar)

    /**
     * Matches the string again rather than receiving resolveToIntentSingle's result. Feedback and
     * comment endpoints are diverted before this method, so they have no case here. Each branch
     * yields an Intent or null, and the tail turns null into the fallback.
     */
    private fun resolveIntent(
        context: Context,
        deeplinkString: String,
        notification: String?,
        hideBottomBar: Boolean
    ): Intent {

        val apiEntity = DeepLinkHelper.matchDeepLinkType(
            deeplinkString,
            ApiEndpoint.values().iterator()
        ) as ApiEndpoint?

        return when (apiEntity) {
            // Signed and plain web links are handed to WebLinkLauncherActivity as the whole
            // string, not as an extracted id.
            ApiEndpoint.SIGNED_LINK -> WebLinkLauncherActivity.createSignedLinkIntent(
                context,
                deeplinkString
            )

            // A missing id gives null and so the fallback. Unlike most id branches, an empty id is
            // not filtered here.
            ApiEndpoint.GOALS -> DeepLinkHelper.extractId(deeplinkString, apiEntity)
                ?.let { CoachGoalDetailsActivity.createIntent(context, it) }
                ?: run {
                    Logger2.logInfo("Missing id value for goals deeplink")
                    null
                }

            ApiEndpoint.TRACK -> Intent(context, TrackOverviewActivity::class.java)

            ApiEndpoint.TRACK_SLEEP -> Intent(context, SleepManualEntryActivity::class.java)

            ApiEndpoint.TRACK_ACTIVITY -> Intent(context, WorkoutManualEntryActivity::class.java)

            // A missing id is passed as an empty string instead of falling back, so this endpoint
            // always yields a TrackOverviewActivity intent.
            ApiEndpoint.TRACK_PARTICULAR_ACTIVITY -> TrackOverviewActivity.createIntent(
                context,
                DeepLinkHelper.extractId(deeplinkString, apiEntity) ?: ""
            )

            // When manual steps entry is disabled, the target class is read from the
            // ActivityClassProvider singleton at the time of the call.
            ApiEndpoint.TRACK_STEPS -> if (AppSettings.isManualStepsEntryEnabled()) {
                Intent(context, StepsManualEntryActivity::class.java)
            } else {
                Intent(context, ActivityClassProvider.getInstance().getActivityClass())
            }

            ApiEndpoint.CONNECTIONS -> Intent(context, SettingsConnectionsActivity::class.java)

            ApiEndpoint.SOCIAL -> SocialActivity.createIntent(context)

            // USER_DIRECTORY and INVITE_USER open the same host activity and differ only in the
            // numeric argument. The value 43975 is shared by QUALITY_OF_LIFE_QUESTIONS and the
            // ARTICLES fallback.
            ApiEndpoint.USER_DIRECTORY -> ActivityWithArrowBack.createIntent(
                context,
                43971,
                null
            )

            ApiEndpoint.INVITE_USER -> ActivityWithArrowBack.createIntent(
                context,
                43970,
                null
            )

            ApiEndpoint.COACH -> CoachChatActivity.createIntent(
                context,
                Category.ALL_COACH_CATEGORIES,
                null
            )

            ApiEndpoint.COACH_SETTINGS -> Intent(context, CoachSettings::class.java)

            ApiEndpoint.POINTS -> ExtendedRewardsActivity.createIntent(context)

            ApiEndpoint.APP_SETTINGS,
            ApiEndpoint.PROFILE -> Intent(context, SettingsActivity::class.java)

            ApiEndpoint.MEMBERSHIP -> Intent(context, MembershipManagementActivity::class.java)

            ApiEndpoint.LICENSE_CODE -> Intent(context, SettingsEnterCodeActivity::class.java)

            ApiEndpoint.PRIVACY -> Intent(context, SettingsPrivacyActivity::class.java)

            ApiEndpoint.BODY -> Intent(context, BodyActivity::class.java)

            // The add-value intents are built with the application instance, not the caller's
            // context. INTERNAL_WEIGHT_ADD, INTERNAL_WAIST_ADD and INTERNAL_CHOLESTEROL_ADD
            // further down yield the same intents as BODY_WEIGHT, BODY_WAIST and BODY_CHOLESTEROL.
            ApiEndpoint.BLOOD_PRESSURE -> BodyActivity.newAddValueIntent(
                TrackerApplication.getInstance(),
                AddValueType.BLOOD_PRESSURE
            )

            ApiEndpoint.BODY_CHOLESTEROL -> BodyActivity.newAddValueIntent(
                TrackerApplication.getInstance(),
                AddValueType.CHOLESTEROL
            )

            ApiEndpoint.BODY_WAIST -> BodyActivity.newAddValueIntent(
                TrackerApplication.getInstance(),
                AddValueType.WAIST
            )

            ApiEndpoint.BODY_WEIGHT -> BodyActivity.newAddValueIntent(
                TrackerApplication.getInstance(),
                AddValueType.WEIGHT
            )

            ApiEndpoint.ACTIVITIES -> Intent(context, LifestyleActivitiesActivity::class.java)

            ApiEndpoint.NUTRITION -> Intent(context, NutritionActivity::class.java)

            ApiEndpoint.STRESS,
            ApiEndpoint.SLEEP -> Intent(context, StressActivity::class.java)

            // An empty id and a missing one end the same way: the let yields null, so the run
            // block logs and the fallback is used. extractId gives an empty id only for a tail of
            // ")", which it strips to nothing.
            ApiEndpoint.RESOURCES_USER,
            ApiEndpoint.RESOURCES_USERS -> DeepLinkHelper.extractId(deeplinkString, apiEntity)
                ?.let { if (it.isNotEmpty()) FriendActivity.createIntent(context, it, null) else null }
                ?: run {
                    Logger2.logInfo("Missing id value for user deeplink")
                    null
                }

            // Events, articles and programs by id all open the program details screen. The by-key
            // endpoints below use the key variant of the same factory.
            ApiEndpoint.EVENT_BY_ID,
            ApiEndpoint.ARTICLE_BY_ID,
            ApiEndpoint.RESOURCES_PROGRAM -> DeepLinkHelper.extractId(deeplinkString, apiEntity)
                ?.let { if (it.isNotEmpty()) ProgramDetailsActivity.createIntentById(context, it) else null }
                ?: run {
                    Logger2.logInfo("Missing id value for program deeplink")
                    null
                }

            ApiEndpoint.EVENT_BY_KEY,
            ApiEndpoint.ARTICLE_BY_KEY -> DeepLinkHelper.extractId(deeplinkString, apiEntity)
                ?.let { if (it.isNotEmpty()) ProgramDetailsActivity.createIntentByKey(context, it) else null }
                ?: run {
                    Logger2.logInfo("Missing id value for program deeplink")
                    null
                }

            ApiEndpoint.PARTNER_CONTENT_BY_ID -> DeepLinkHelper.extractId(deeplinkString, apiEntity)
                ?.let { if (it.isNotEmpty()) PartnerContentDetailsActivity.createIntentById(context, it) else null }
                ?: run {
                    Logger2.logInfo("Missing id value for program deeplink")
                    null
                }

            ApiEndpoint.PARTNER_CONTENT_BY_KEY -> DeepLinkHelper.extractId(deeplinkString, apiEntity)
                ?.let { if (it.isNotEmpty()) PartnerContentDetailsActivity.createIntentByKey(context, it) else null }
                ?: run {
                    Logger2.logInfo("Missing id value for program deeplink")
                    null
                }

            // Yields the same intent as RESOURCES_PROGRAM_SESSION further down. Only the log text
            // on failure differs.
            ApiEndpoint.EVENT_SESSION_BY_ID -> DeepLinkHelper.extractId(deeplinkString, apiEntity)
                ?.let { if (it.isNotEmpty()) PelroLixDetailsActivity.intentWithId(context, it) else null }
                ?: run {
                    Logger2.logInfo("Missing id value for program deeplink")
                    null
                }

            ApiEndpoint.EVENT_SESSION_BY_KEY -> DeepLinkHelper.extractId(deeplinkString, apiEntity)
                ?.let { if (it.isNotEmpty()) PelroLixDetailsActivity.intentWithKey(context, it) else null }
                ?: run {
                    Logger2.logInfo("Missing id value for program deeplink")
                    null
                }

            // Unlike most id branches, a missing or empty id opens the challenges list rather than
            // the fallback. With an id, the notification string decides whether the details open
            // on the discussion tab.
            ApiEndpoint.RESOURCES_CHALLENGE,
            ApiEndpoint.RESOURCES_CHALLENGES,
            ApiEndpoint.CHALLENGES -> DeepLinkHelper.extractId(deeplinkString, apiEntity)
                ?.let {
                    if (it.isNotEmpty()) {
                        if (ChallengeUtils.isDiscussionNotification(notification)) {
                            SocialChallengesDetailsActivity.createIntentWithTab(
                                context,
                                it,
                                "DISCUSSION_TAB_NAME"
                            )
                        } else {
                            SocialChallengesDetailsActivity.createIntent(context, it)
                        }
                    } else {
                        null
                    }
                }
                ?: Intent(context, SocialChallengesActivity::class.java)

            // Every occurrence of "/leaderboard" is removed first, so the id becomes the segment
            // before it. ".../challenges/42/leaderboard" becomes ".../challenges/42" and yields
            // "42", provided the stripped string does not end with the pattern path.
            ApiEndpoint.RESOURCES_CHALLENGES_LEADERBOARD -> DeepLinkHelper.extractId(
                deeplinkString.replace("/leaderboard", ""),
                apiEntity
            )?.let {
                if (it.isNotEmpty()) {
                    SocialChallengesDetailsActivity.createIntentWithTab(
                        context,
                        it,
                        "LEADERBOARD_TAB_NAME"
                    )
                } else {
                    null
                }
            } ?: Intent(context, SocialChallengesActivity::class.java)

            // Opens the team view of the challenge, and uses the same challenges-list fallback as
            // the two branches above.
            ApiEndpoint.RESOURCES_CHALLENGE_TEAMS -> DeepLinkHelper.extractId(
                deeplinkString,
                apiEntity
            )?.let {
                if (it.isNotEmpty()) SocialChallengesDetailsActivity.createTeamIntent(
                    context,
                    it
                ) else null
            } ?: Intent(context, SocialChallengesActivity::class.java)

            ApiEndpoint.COACH_GOALS,
            ApiEndpoint.COACH_PROGRAMS,
            ApiEndpoint.RESOURCES_GOALS -> Intent(context, CoachGoalsUnifiedViewActivity::class.java)

            ApiEndpoint.LIFESTYLE_QUESTIONS -> Intent(
                context,
                MeLifestyleQuestionsActivity::class.java
            )

            ApiEndpoint.ACHIEVEMENTS -> Intent(context, CoachAchievementsActivity::class.java)

            ApiEndpoint.RESOURCES_ACHIEVEMENTS,
            ApiEndpoint.RESOURCES_ACHIEVEMENT -> DeepLinkHelper.extractId(
                deeplinkString,
                apiEntity
            )?.let {
                if (it.isNotEmpty()) {
                    // The achievement is opened for the current user's id from DataRepository.
                    AchievementDetailsActivity.createAchievementIntent(
                        context,
                        it,
                        DataRepository.getCurrentUserId(),
                        false
                    )
                } else {
                    null
                }
            } ?: run {
                Logger2.logInfo("Missing id value for achievements deeplink")
                null
            }

            // Here a missing id opens the arrow-back host with 43975 instead of the fallback. The
            // category intent is built with the application instance, and an empty id from a ")"
            // tail is passed on because this branch has no empty check.
            ApiEndpoint.ARTICLES -> DeepLinkHelper.extractId(deeplinkString, apiEntity)
                ?.let { SingleArticleCategoryActivity.createIntent(TrackerApplication.getInstance(), it) }
                ?: ActivityWithArrowBack.createIntent(
                    context,
                    43975,
                    null
                )

            ApiEndpoint.QUALITY_OF_LIFE_QUESTIONS -> ActivityWithArrowBack.createIntent(
                context,
                43975,
                null
            )

            ApiEndpoint.WEB_LINK -> WebLinkLauncherActivity.createLinkIntent(
                context,
                deeplinkString
            )

            // Unlike WEB_LINK, the string is first passed through NetworkUtils.ensureHttpsExists
            // before the link intent is built.
            ApiEndpoint.WEB_LINK_WITHOUT_SCHEME -> WebLinkLauncherActivity.createLinkIntent(
                context,
                NetworkUtils.ensureHttpsExists(deeplinkString)
            )

            // No empty check. Any id extractId returns, including an empty one from a ")" tail,
            // goes to the workout details screen.
            ApiEndpoint.RESOURCES_MOVES,
            ApiEndpoint.RESOURCES_MOVE -> DeepLinkHelper.extractId(deeplinkString, apiEntity)
                ?.let { WorkoutDetailsActivity.createIntent(context, it, null, false) }
                ?: run {
                    Logger2.logInfo("Missing workout id value for deeplink")
                    null
                }

            // A non-empty id after the last "/" opens the medium's comments. Otherwise the same
            // string is parsed again with ":" as the delimiter and turned into a dial intent. For
            // "x:abc", assuming it doesn't end with the pattern path, the first extraction finds
            // no slash and returns null, and the second yields "abc".
            ApiEndpoint.RESOURCES_MEDIA -> DeepLinkHelper.extractId(deeplinkString, apiEntity)
                ?.let {
                    if (!TextUtils.isEmpty(it)) {
                        CommentsActivity.createMediumIntent(
                            TrackerApplication.getInstance(),
                            null,
                            it,
                            true,
                            false
                        )
                    } else {
                        null
                    }
                } ?: DeepLinkHelper.buildMediaIntent(context, deeplinkString, apiEntity)

            ApiEndpoint.RESOURCES_PHONE -> DeepLinkHelper.buildMediaIntent(
                context,
                deeplinkString,
                apiEntity
            )

            // Ignores everything in the link and opens a chooser for the default email message.
            ApiEndpoint.RESOURCES_EMAIL -> AppUtils.createEmailChooser(EmailMessage.getDefaultEmailMessage(context, null))

            ApiEndpoint.BLOOD_GLUCOSE_FASTING -> BodyActivity.newAddValueIntent(
                TrackerApplication.getInstance(),
                AddValueType.FASTING_GLUCOSE
            )

            ApiEndpoint.HBA1C -> BodyActivity.newAddValueIntent(TrackerApplication.getInstance(), AddValueType.HBA1C)

            ApiEndpoint.INTERNAL_WEIGHT_ADD -> BodyActivity.newAddValueIntent(
                TrackerApplication.getInstance(),
                AddValueType.WEIGHT
            )

            ApiEndpoint.INTERNAL_WAIST_ADD -> BodyActivity.newAddValueIntent(
                TrackerApplication.getInstance(),
                AddValueType.WAIST
            )

            ApiEndpoint.INTERNAL_CHOLESTEROL_ADD -> BodyActivity.newAddValueIntent(
                TrackerApplication.getInstance(),
                AddValueType.CHOLESTEROL
            )

            ApiEndpoint.RESOURCES_TAG -> DeepLinkHelper.extractId(deeplinkString, apiEntity)
                ?.let { TagIntentFactory.tagIntent(context, it, tagsDataSource) }
                ?: run {
                    Logger2.logInfo("Missing id value for tag deeplink")
                    null
                }

            // Each assessment endpoint opens the same activity and passes its own category under
            // the "category" extra.
            ApiEndpoint.RESOURCES_ASSESSMENT_NUTRITION -> Intent(
                context,
                AssessmentActivity::class.java
            ).apply {
                putExtra("category", Category.ASSESSMENT_NUTRITION)
            }

            ApiEndpoint.RESOURCES_ASSESSMENT_ACTIVITY -> Intent(
                context,
                AssessmentActivity::class.java
            ).apply {
                putExtra("category", Category.ASSESSMENT_ACTIVITY)
            }

            ApiEndpoint.RESOURCES_ASSESSMENT_SELF_CONTROL -> Intent(
                context,
                AssessmentActivity::class.java
            ).apply {
                putExtra("category", Category.ASSESSMENT_SELFCONTROL)
            }

            ApiEndpoint.RESOURCES_ASSESSMENT_MINDFULNESS -> Intent(
                context,
                AssessmentActivity::class.java
            ).apply {
                putExtra("category", Category.ASSESSMENT_MINDFULNESS)
            }

            ApiEndpoint.RESOURCES_ASSESSMENT_SLEEP -> Intent(
                context,
                AssessmentActivity::class.java
            ).apply {
                putExtra("category", Category.ASSESSMENT_SLEEP)
            }

            ApiEndpoint.RESOURCES_ASSESSMENT_PHYSICAL_HEALTH -> Intent(
                context,
                AssessmentActivity::class.java
            ).apply {
                putExtra("category", Category.ASSESSMENT_PHYSICALHEALTH)
            }

            ApiEndpoint.RESOURCES_ASSESSMENT_MENTAL_WELLBEING -> Intent(
                context,
                AssessmentActivity::class.java
            ).apply {
                putExtra("category", Category.ASSESSMENT_MENTALWELLBEING)
            }

            ApiEndpoint.RESOURCES_ASSESSMENT_INITIAL ->
                if (TrackerApplication.getInstance().getSettings().isInitialAssessmentAvailable()) {
                    Intent(context, AssessmentActivity::class.java)
                } else {
                    // Null falls through to the default intent below. The hide flag is applied
                    // only to non-null results, so the default intent is returned unchanged.
                    null
                }

            // Each subscore endpoint opens the comparison screen for the matching assessment
            // category.
            ApiEndpoint.RESOURCES_SUBSCORE_EXPLANATION_NUTRITION ->
                SubscoreComparisonActivity.newIntent(
                    context,
                    Category.ASSESSMENT_NUTRITION,
                )

            ApiEndpoint.RESOURCES_SUBSCORE_EXPLANATION_ACTIVITY ->
                SubscoreComparisonActivity.newIntent(
                    context,
                    Category.ASSESSMENT_ACTIVITY,
                )

            ApiEndpoint.RESOURCES_SUBSCORE_EXPLANATION_SELF_CONTROL ->
                SubscoreComparisonActivity.newIntent(
                    context,
                    Category.ASSESSMENT_SELFCONTROL,
                )

            ApiEndpoint.RESOURCES_SUBSCORE_EXPLANATION_MINDFULNESS ->
                SubscoreComparisonActivity.newIntent(
                    context,
                    Category.ASSESSMENT_MINDFULNESS,
                )

            ApiEndpoint.RESOURCES_SUBSCORE_EXPLANATION_SLEEP ->
                SubscoreComparisonActivity.newIntent(
                    context,
                    Category.ASSESSMENT_SLEEP,
                )

            ApiEndpoint.RESOURCES_SUBSCORE_EXPLANATION_PHYSICAL_HEALTH ->
                SubscoreComparisonActivity.newIntent(
                    context,
                    Category.ASSESSMENT_PHYSICALHEALTH,
                )

            ApiEndpoint.RESOURCES_SUBSCORE_EXPLANATION_MENTAL_WELLBEING ->
                SubscoreComparisonActivity.newIntent(
                    context,
                    Category.ASSESSMENT_MENTALWELLBEING,
                )

            ApiEndpoint.CHALLENGE_TEMPLATES ->
                Intent(
                    context,
                    CreateChallengeTemplateActivity::class.java
                )

            ApiEndpoint.BLOCKED_USERS_LIST ->
                Intent(
                    context,
                    BlockedUsersListActivity::class.java
                )

            ApiEndpoint.RESOURCES_PROGRAM_SESSION -> DeepLinkHelper.extractId(
                deeplinkString,
                apiEntity
            )?.let {
                if (it.isNotEmpty()) PelroLixDetailsActivity.intentWithId(
                    context,
                    it
                ) else null
            } ?: run {
                Logger2.logInfo("Missing id value for program session deeplink")
                null
            }

            ApiEndpoint.RESOURCES_HEALTHSCORE_DETAILS -> Intent(
                context,
                HsDetailsActivity::class.java
            )

            // This intent sets the bottom-navigation hide extra itself, so the bar is hidden even
            // when hideBottomBar is false. The survey URL is the endpoint's own path.
            ApiEndpoint.INITIAL_ASSESSMENT_SURVEY ->
                Intent(context, SurveysActivity::class.java).apply {
                    putExtra("SurveysActivity:SURVEY_URL_KEY", ApiEndpoint.INITIAL_ASSESSMENT_SURVEY.path)
                    putExtra("SurveysActivity:SURVEY_SHOW_REVELATION_SCREEN", true)
                    putExtra("HIDE_BOTTOM_NAVIGATION_KEY", true)
                }

            // The survey URL is the endpoint path plus the id: an id of "7" gives the SURVEY path
            // followed by "/7". A missing id falls back.
            ApiEndpoint.SURVEY ->
                DeepLinkHelper.extractId(deeplinkString, apiEntity)
                    ?.let {
                        Intent(context, SurveysActivity::class.java).apply {
                            putExtra("SurveysActivity:SURVEY_URL_KEY", "${ApiEndpoint.SURVEY.path}/${it}")
                        }
                    }
                    ?: run {
                        Logger2.logInfo("Missing id value for tag deeplink")
                        null
                    }

            else -> {
                // Reached for endpoints with no case here and for strings that matched no pattern
                // at all.
                Logger2.logInfo("DefaultDeeplinkingResolver: Deeplink type $deeplinkString is not supported")
                null
            }
        }?.apply {
            if (hideBottomBar) {
                putExtra("HIDE_BOTTOM_NAVIGATION_KEY", true)
            }
        } ?: createDefaultIntent()
    }

    /**
     * Helpers that use none of the resolver's state: pattern matching, id extraction, dial intents
     * and launching. The class calls them through the companion's name.
     */
    companion object DeepLinkHelper {
        /**
         * Returns the pattern whose path appears in the string, either directly or after one path
         * segment is replaced by "<id>". For "a/b/42" with the patterns "a/b" and "a/b/<id>", the
         * first matches directly and the second matches once "42" becomes "<id>"; the longer path
         * wins. The iterator is consumed, and any element that is not a DeepLinkPattern makes the
         * cast throw.
         */
        fun matchDeepLinkType(deepLinkString: String, deepLinkTypesEnumIt: Iterator<*>): DeepLinkPattern? {

            val patternList = mutableListOf<DeepLinkPattern>()

            val idString = "<id>"

            while (deepLinkTypesEnumIt.hasNext()) {
                val pattern = deepLinkTypesEnumIt.next() as DeepLinkPattern
                if (deepLinkString.contains(pattern.path)) {
                    patternList.add(pattern)
                } else {
                    // Try each path segment as the id placeholder of the pattern
                    deepLinkString.split("/").distinct().forEach {
                        val value = deepLinkString.replace(it, idString)
                        if (value.contains(pattern.path)) patternList.add(pattern)
                    }
                }
            }

            // On several matches the longest pattern wins
            return if (patternList.size > 1) {
                // On equal lengths the reduce keeps the earlier entry, so a tie goes to the
                // pattern met first in the iterator's order.
                patternList.reduce { first, next -> if (first.path.length < next.path.length) next else first }
            } else {
                patternList.firstOrNull()
            }
        }

        /**
         * Takes the text after the last lastDelimiter, cut at the first "?", with one trailing ")"
         * removed: "x/items/42?ref=a" and "x/items/42)" both give "42", and a tail of only ")"
         * gives "". Returns null when the string ends with the pattern path, has no delimiter, or
         * has nothing after the delimiter. If the first "?" comes before the last delimiter, as in
         * "x/42?r=a/b", substring throws, and the catch logs and returns null.
         */
        fun extractId(deepLinkString: String, deepLinkType: DeepLinkPattern, lastDelimiter: String = "/"): String? {
            return try {
                if (!deepLinkString.endsWith(deepLinkType.path)) {
                    var currentPosition = deepLinkString.lastIndexOf(lastDelimiter)
                    if (currentPosition != -1) {
                        val endCurrentPosition = deepLinkString.indexOf("?")
                        currentPosition++

                        val id = if (endCurrentPosition == -1) {
                            deepLinkString.substring(currentPosition)
                        } else {
                            deepLinkString.substring(currentPosition, endCurrentPosition)
                        }

                        if (id.isNotEmpty()) id.removeSuffix(")") else null
                    } else null
                } else null
            } catch (e: Exception) {
                Logger2.logException(e)
                null
            }
        }

        /**
         * Uses the same extraction with ":" as the delimiter, so "p:555?x=1" yields "555" for
         * AppUtils.dialIntent. An empty or missing value logs and returns null, which
         * resolveIntent turns into the fallback.
         */
        fun buildMediaIntent(context: Context, deeplinkString: String, deepLinkType: DeepLinkPattern): Intent? {
            return DeepLinkHelper.extractId(deeplinkString, deepLinkType, ":")
                ?.takeIf { it.isNotEmpty() }
                ?.let { AppUtils.dialIntent(context, it) }
                ?: run {
                    Logger2.logInfo("Missing id value for media deeplink")
                    null
                }
        }

        /**
         * With addExtraParentActivity, meActivityIntent is placed beneath the target in a task
         * stack built by TaskStackBuilder, so Back returns to it. Otherwise the target is started
         * alone from the given context.
         */
        fun launchIntent(context: Context, intent: Intent, addExtraParentActivity: Boolean, meActivityIntent: Intent) {
            if (addExtraParentActivity)
            TaskStackBuilder.create(context).apply {
                addNextIntent(meActivityIntent)
                addNextIntent(intent)
            }.startActivities()
            else context.startActivity(intent)
        }
    }
}
