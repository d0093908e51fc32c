/*
 * Builds challenge cards and empty-state data from challenge data fetched through
 * ChallengeRepository, with links from PathProvider. getEmptyState fetches the challenge list,
 * fetches the participant entry for each challenge, turns it into a (rank, total) pair in
 * buildRanking and assembles a ChallengeDomainModel. getEmptyStateFor turns the leaderboard count
 * into an empty flag, and getChallengeState returns the challenges path without fetching anything.
 */
package app.challenges.data

import app.challenge.flow.ChallengeDomainModel
import app.challenge.flow.EmptyStateDomainModel
import app.challenge.flow.LinkDomainModel
import app.challenges.ChallengeRepository
import app.challenges2.ChallengeEmptyStates
import app.tags2.AssetRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeModel
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeParticipantModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import paths.PathProvider

// Rank value reported for participants or teams that are not on the ranking list
private const val USERS_NOT_ON_RANKING_LIST = 999999999

class ChallengesRepositoryImpl(
    private val challengesDataSource: ChallengeRepository,
    private val linkBuilder: PathProvider
) : ChallengeEmptyStates {

    override fun getEmptyState(): Single<List<ChallengeDomainModel>> {
        // concatMapEager subscribes to all per-challenge requests at once, each on the io
        // scheduler, but emits results in the order of the fetched list. An empty list yields an
        // empty result, and any failed request fails the whole Single.
        return challengesDataSource.fetchChallenges()
            .flattenAsObservable { it }
            .concatMapEager { challenge ->
                challengesDataSource.fetchChallenge(challenge.id)
                    .subscribeOn(Schedulers.io())
                    .flatMap { challengeParticipant ->
                        buildRanking(challenge, challengeParticipant)
                    }
                    .map { ranking ->
                        ChallengeDomainModel(
                            imageUri = challenge.media
                                ?.find { it?.type == MediumType.HEADER_TYPE.typeName }
                                .let {
                                    // This is a plain let, not ?.let, so pickFormat runs even when
                                    // there is no header medium; listOfNotNull then passes an
                                    // empty list, and ?.href leaves the image null when pickFormat
                                    // returns null.
                                    AssetRepository.pickFormat(
                                        listOfNotNull(it),
                                        FormatType.IMAGE_TYPE
                                    )
                                }?.href,
                            collection = challenge.collection,
                            title = challenge.name,
                            ranking = ranking,
                            endDate = challenge.endTime.orEmpty(),
                            link = linkBuilder.getChallengePath(challenge.id.orEmpty())
                        )
                    }
                    .toObservable()
            }.toList()
    }

    override fun getEmptyStateFor(pagerIndex: Int): Single<EmptyStateDomainModel> {
        // A count of 0 or less marks the state empty; for example, 0 gives true and 3 gives false.
        return challengesDataSource.fetchLeaderboard()
            .map { count ->
                EmptyStateDomainModel(
                    isEmpty = count <= 0,
                    link = linkBuilder.getChallengesPath()
                )
            }
    }

    override fun getChallengeState(): LinkDomainModel {
        return LinkDomainModel(linkBuilder.getChallengesPath())
    }

    /**
     * Individual challenges rank the participant among all participants,
     * team challenges rank the participant's team among all teams.
     */
    fun buildRanking(
        socialChallenge: ChallengeModel,
        challengeParticipant: ChallengeParticipantModel
    ): Single<Pair<Int?, Int?>> {
        // The cases are checked in order: individual challenge, team challenge where the
        // participant has a team, then team challenge without a team.
        return when {
            !socialChallenge.hasTeams -> {
                Single.just(
                    Pair(
                        challengeParticipant.rank.takeIf { it != USERS_NOT_ON_RANKING_LIST },
                        socialChallenge.participantCount
                    )
                )
            }
            challengeParticipant.team != null && socialChallenge.hasTeams -> {
                // A team rank needs a further joinChallenge call; for example, a returned rank of
                // 999999999 becomes null, giving (null, teamCount).
                challengesDataSource.joinChallenge(challengeParticipant).map {
                    Pair(
                        it.rank.takeIf { rank -> rank != USERS_NOT_ON_RANKING_LIST },
                        socialChallenge.teamCount
                    )
                }
            }
            else -> {
                // A team challenge where the participant has no team yields neither a rank nor a
                // total.
                Single.just(Pair<Int?, Int?>(null, null))
            }
        }
    }
}
