/*
 * Maps a section type key to the use case that produces that section's data, each returned as an
 * ObservableUseCase. The repository fields are filled by dependency injection on the first
 * createSection call rather than at construction, using the subcomponent that the application
 * context supplies. Each known key gets a new loader wrapping the matching repository. Unknown
 * keys get one shared use case that emits an empty collection.
 */
package app.dashboard.sections

import app.achievements.AchievementRepository
import android.content.Context
import app.achievements3.LatestAndUpcomingAchievementsUseCase
import app.articles2.ArticlesRepository
import app.articles2.ArticlesSectionLoader
import app.assessment.Fetcher
import app.challenge.flow.ChallengesUseCase
import app.challenges2.ChallengeEmptyStates
import app.dashboard3.DashboardSubscription
import app.di.factories.SubcomponentProvider
import app.domain.DomainModelCollection
import app.goals.sections.GoalsSectionFlow
import app.goals5.GoalsRepository
import app.messages4.MessageStore
import app.metric.value.DashboardRepository
import app.model.ContainerModel
import app.model.WheelSectionUseCase
import app.selritix.ActiveSelriTix
import app.selritix.SelriTixRepository
import app.trackers.collection.TrackerSummarySingle
import app.trackers.collection.TrackersRepository
import io.reactivex.Observable
import healthscore.domain.HealthscoreSectionLoader
import healthscore.domain.HealthscoreDataSource
import javax.inject.Inject
import messages2.MessagesRepository
import messagesection.MessagesSectionLoader
import app.goals.repository.JoinedGoalsRepository
import section.ObservableUseCase
import section.SectionFactory
import talrolix.TalroLixProvider

/**
 * Abstract and takes an application Context, which must implement SubcomponentProvider for
 * createSection to work.
 */
abstract class SectionProvider(
        private val appContext: Context)
    : SectionFactory {

    /**
     * These fields are unset until createSection has run once; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var hsSectionRepository: HealthscoreDataSource

    @Inject
    lateinit var messagesSectionRepository: MessagesRepository

    @Inject
    lateinit var goalsSectionRepository: GoalsRepository

    @Inject
    lateinit var newGoalsSectionRepository: JoinedGoalsRepository

    @Inject
    lateinit var articlesSectionRepository: ArticlesRepository

    @Inject
    lateinit var dashboardRepository: DashboardRepository

    @Inject
    lateinit var challengesSectionRepository: ChallengeEmptyStates

    @Inject
    lateinit var achievementsSectionRepository: AchievementRepository

    @Inject
    lateinit var wheelSectionRepository: ContainerModel

    @Inject
    lateinit var talroLixMessagesRepository : MessageStore

    @Inject
    lateinit var selriTixRepository: SelriTixRepository

    @Inject
    lateinit var trackersRepository: TrackersRepository

    @Inject
    lateinit var getAssessmentIntentUseCase: Fetcher

    /**
     * Guards the injection so it runs on the first createSection call only.
     */
    private var sectionsInjected = false

    /**
     * Created once on first use and returned for every unrecognized key; each subscription gets
     * one DomainModelCollection with an empty list.
     */
    private val emptySection: ObservableUseCase by lazy {
        object : ObservableUseCase {
            override fun invoke(): Observable<DomainModelCollection> = Observable.just(DomainModelCollection(emptyList()))
        }
    }

    override fun createSection(sectionType: String): ObservableUseCase {

        // Section repositories are injected once, on the first request
        if (!sectionsInjected) {
            (appContext as SubcomponentProvider).subcomponent().injectGoal(this)
            sectionsInjected = true
        }

        // Every known key yields a fresh use case object on each call; only the fallback is
        // reused.
        return when (sectionType) {
            SectionType.HEALTHSCORE.key -> HealthscoreSectionLoader(hsSectionRepository)
            SectionType.MESSAGES.key -> MessagesSectionLoader(messagesSectionRepository)
            SectionType.WHATS_NEXT.key -> TalroLixProvider(talroLixMessagesRepository)
            SectionType.DASHBOARD.key -> DashboardSubscription(dashboardRepository)
            // GoalsSectionFlow is adapted to ObservableUseCase by an anonymous object whose invoke
            // calls the flow, so each invoke runs the flow again.
            SectionType.GOALS.key -> GoalsSectionFlow(goalsSectionRepository, newGoalsSectionRepository).let { flow -> object : ObservableUseCase { override fun invoke() = flow() } }
            SectionType.CHALLENGES.key -> ChallengesUseCase(challengesSectionRepository)
            SectionType.ARTICLES.key -> ArticlesSectionLoader(articlesSectionRepository)
            SectionType.ACHIEVEMENTS.key -> LatestAndUpcomingAchievementsUseCase(achievementsSectionRepository)
            SectionType.WHEEL.key -> WheelSectionUseCase(wheelSectionRepository, getAssessmentIntentUseCase)
            SectionType.JOINED_PROGRAM_SESSIONS.key -> ActiveSelriTix(selriTixRepository)
            SectionType.TRACKERS_LAST_SYNC.key -> TrackerSummarySingle(trackersRepository)
            else -> emptySection
        }
    }
}
