/*
 * Loads the signed-in user's challenges, a challenge count, single participant records and team
 * data as RxJava Singles built on Retrofit services. Each request first fetches the user or root
 * model and reads a link relation from it to build its URL. The challenge list follows the user's
 * challenge-participants relation, collects the challenge ids those participants point to, and
 * fetches those challenges in batches from the root's challenges relation. It then sorts them by
 * end time and then name, and adds header media to each challenge concurrently. The date filters
 * use the start of the current day and, when a settings flag is on, the current moment.
 */
package app.challenges

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.network.features.challenges.ChallengesRetrofitService
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeModel
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeParticipantModel
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeTeamModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.CountsModel
import com.ralnoto.tracker.shared.network.models.MediumModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService

import app.core.AppSettings
import app.di.RetrofitServiceProvider
import app.links.getHref
import app.network.BatchedRequests
import app.network.UserRequests
import app.network3.ResourceLink

import java.text.ParseException

/**
 * Looks up each service from the provider inside every call rather than holding services in
 * fields.
 */
class ChallengeRepository2(val retrofitServices: RetrofitServiceProvider) : ChallengeRepository {

    /**
     * Orders by end time first and breaks ties with a case-insensitive name comparison, so two
     * challenges ending at the same instant named "beta" and "Alpha" sort Alpha first.
     */
    class NameEndTimeComparator : EndTimeComparator() {
        override fun compareEndTime(lhs: ChallengeModel, rhs: ChallengeModel): Int {
            val endTimeResult: Int = super.compareEndTime(lhs, rhs)
            return if (endTimeResult == 0) {
                lhs.name.compareTo(rhs.name, true)
            } else endTimeResult
        }
    }

    /**
     * Builds the query map used for the participant request and passed again to the batched
     * challenge requests. It asks for at most limit items that end no earlier than the start of
     * today and are not deleted, and adds showBefore=now only when the setting is on.
     */
    private fun fetchChallengesLimited(
        limit: Int,
        comparator: Comparator<ChallengeModel>?
    ): Single<CollectionModel<ChallengeModel>> {
        val b = HashMap<String, String>()
        b["limit"] = limit.toString()
        b["endFrom"] = DateUtils2.getISO8601StringForStartOfCurrentDate()
        b["deleted"] = "false"
        if (AppSettings.isShowBeforeFilterEnabled()) {
            b["showBefore"] = DateUtils2.getISO8601StringForCurrentDate()
        }
        return fetchSortedParticipants(b, comparator)
    }

    // Object ids of the challenges the participants belong to
    private fun participantObjectIds(model: CollectionModel<*>): List<String> {
        // Casts the untyped data to participants and drops null entries and participants without
        // an object or id, so the result can be shorter than data.
        return (model.data as Iterable<ChallengeParticipantModel?>)
            .mapNotNull { model1 -> model1?.`object`?.id }
    }

    /**
     * Turns the user's participant records into a sorted challenge collection; the same map b is
     * sent to the participant endpoint and handed to the batch helper.
     */
    private fun fetchSortedParticipants(
        b: MutableMap<String, String>,
        comparator: Comparator<ChallengeModel>?
    ): Single<CollectionModel<ChallengeModel>> {
        return fetchUserParticipants(b)
            .flatMap { challengeParticipantsCollection: CollectionModel<ChallengeParticipantModel> ->
                val ids: List<String> = participantObjectIds(challengeParticipantsCollection)
                // With no ids it returns an empty list at once instead of issuing any challenge
                // requests.
                if (ids.isEmpty()) {
                    Single.just(emptyList<ChallengeModel>())
                } else {
                    // The helper gets a fetcher lambda, the ids and b; each fetcher call goes
                    // through fetchChallengesFromRoot, which fetches the root again before
                    // querying.
                    BatchedRequests.collectByIds2(
                        { params: MutableMap<String, String> -> fetchChallengesFromRoot(params) },
                        ids,
                        b
                    )
                }
            }
            .map { challengeModels: List<ChallengeModel?> ->
                    CollectionModel(
                        if (comparator != null) challengeModels.filterNotNull().sortedWith(
                            comparator
                        ) else emptyList(), emptyList()
                    )
            }
    }

    /**
     * Fetches the current user, then queries the user's challenge-participants relation with the
     * given filters.
     */
    private fun fetchUserParticipants(b: MutableMap<String, String>): Single<CollectionModel<ChallengeParticipantModel>> {
        return UserRequests.fetchUser(retrofitServices)
            .flatMap { userModel: UserModel ->
                val service = retrofitServices.getService(ChallengesRetrofitService::class) as ChallengesRetrofitService
                val links = userModel.links
                val url: String = ResourceLink.getEstablishedPath(
                    links?.getHref("http://fenveria.com/rels#challengeparticipants")
                )
                service.getChallengeParticipants(url, b)
            }
    }

    /**
     * Requests the root with argument 2 and queries the challenges relation found on it, so every
     * call costs a root request plus a challenges request.
     */
    private fun fetchChallengesFromRoot(b: MutableMap<String, String>): Single<CollectionModel<ChallengeModel>> {
        val service = retrofitServices.getService(RootRetrofitService::class) as RootRetrofitService
        return service.getRoot(2)
            .flatMap { rootModel: RootModel ->
                val service2 = retrofitServices.getService(ChallengesRetrofitService::class) as ChallengesRetrofitService
                val links = rootModel.links
                val path: String = ResourceLink.getEstablishedPath(
                    links?.getHref("http://fenveria.com/rels#challenges")
                )
                service2.getChallenges(path, b)
            }
    }

    /**
     * Fetches header-type media for one challenge from its media relation, with object=true. It
     * returns a copy whose media list is the existing media followed by the fetched items. Null
     * data or null entries count as nothing, so the copy's media list is never null.
     */
    private fun fetchMedia(model: ChallengeModel): Single<ChallengeModel> {
        val links = model.links
        val url: String = ResourceLink.getEstablishedPath(
            links?.getHref("http://fenveria.com/rels#media")
        )
        val b = HashMap<String, String>()
        b["types"] = "header"
        b["object"] = "true"
        val service = retrofitServices.getService(GeneralRetrofitService::class) as GeneralRetrofitService
        return service.getMediums(url, b)
            .map { mediumCollection: CollectionModel<MediumModel> ->
                    val currentMedia = model.media
                    val media = if (currentMedia != null) currentMedia + (
                        mediumCollection.data?.filterNotNull() ?: emptyList()
                    ) else (mediumCollection.data?.filterNotNull() ?: emptyList())
                    // copy leaves the passed-in model unchanged; callers must use the returned
                    // instance.
                    model.copy(media = media)

            }
    }


    /**
     * Caps the list at 250 challenges. concatMapEager subscribes to all media requests at once,
     * each on the io scheduler, yet emits their results in source order, so toList keeps the
     * end-time/name ordering.
     */
    override fun fetchChallenges(): Single<MutableList<ChallengeModel>> {
        return fetchChallengesLimited(250, NameEndTimeComparator())
            .flattenAsObservable { model -> model.data }
            .concatMapEager { it: ChallengeModel -> fetchMedia(it).toObservable().subscribeOn(Schedulers.io()) }
            .toList()
    }

    /**
     * Returns a challenge count, not a ranking. It queries the root's challenges relation with
     * counts=* and the same date and deleted filters as the list query. The result is
     * numberOfEntities from the first data element, or 0 when data is empty or the counts are
     * absent.
     */
    override fun fetchLeaderboard(): Single<Int> {
        val service = retrofitServices.getService(RootRetrofitService::class) as RootRetrofitService
        return service.getRoot(2)
            .flatMap { rootModel: RootModel ->
                val b = HashMap<String, String>()
                b["counts"] = "*"
                b["endFrom"] = DateUtils2.getISO8601StringForStartOfCurrentDate()
                b["deleted"] = "false"
                if (AppSettings.isShowBeforeFilterEnabled()) {
                    b["showBefore"] = DateUtils2.getISO8601StringForCurrentDate()
                }
                val service2 = retrofitServices.getService(GeneralRetrofitService::class) as GeneralRetrofitService
                val links = rootModel.links
                val url: String = ResourceLink.getEstablishedPath(
                    links?.getHref("http://fenveria.com/rels#challenges")
                )
                service2.getCount(url, b)
            }
            .map { model ->
                    val countsModel = model.data.firstOrNull() as CountsModel?
                    countsModel?.counts?.numberOfEntities ?: 0

            }
    }

    /**
     * Queries the user's participant records filtered by objectIds equal to the given id and
     * returns the first. An empty result makes first() throw, so the Single fails with
     * NoSuchElementException.
     */
    override fun fetchChallenge(socialChallengeId: String): Single<ChallengeParticipantModel> {
        val participants = UserRequests.fetchUser(retrofitServices)
            .flatMap { userModel ->
                val service = retrofitServices.getService(ChallengesRetrofitService::class) as ChallengesRetrofitService
                val links = userModel.links
                val url: String = ResourceLink.getEstablishedPath(
                    links?.getHref("http://fenveria.com/rels#challengeparticipants")
                )
                service.getChallengeParticipants(url, mapOf("objectIds" to socialChallengeId))
                    .map { participants: CollectionModel<ChallengeParticipantModel> -> participants.data }

            }

        return participants
            .map { it.first() }
    }

    /**
     * Sends no join request here; it only reads the participant's team "self" link and fetches
     * that team. A null team or null links leaves path null when it reaches getEstablishedPath.
     */
    override fun joinChallenge(challengeParticipant: ChallengeParticipantModel): Single<ChallengeTeamModel> {
        val service = retrofitServices.getService(ChallengesRetrofitService::class) as ChallengesRetrofitService
        var path: String? = null
        val team = challengeParticipant.team
        if (team != null) {
            val links = team.links
            if (links != null) {
                path = links.getHref("self")
            }
        }
        val selfPath: String = ResourceLink.getEstablishedPath(path)
        return service.getChallengeTeam(selfPath)
    }

    /**
     * Routes compare through the overridable compareEndTime so subclasses can add tie-breakers
     * while keeping end-time order.
     */
    abstract class EndTimeComparator : Comparator<ChallengeModel> {
        override fun compare(lhs: ChallengeModel, rhs: ChallengeModel): Int {
            return compareEndTime(lhs, rhs)
        }

        open fun compareEndTime(lhs: ChallengeModel, rhs: ChallengeModel): Int {
            return try {
                // Parses both endTime strings into calendars. An unparsable value is logged and
                // rethrown as RuntimeException, which aborts sortedWith inside the Rx map and
                // surfaces as an error of the Single.
                DateUtils2.parseIsoDateCalendar(lhs.endTime).compareTo(DateUtils2.parseIsoDateCalendar(rhs.endTime))
            } catch (e: ParseException) {
                Logger2.logException(e)
                throw RuntimeException(e)
            }
        }

    }
}
