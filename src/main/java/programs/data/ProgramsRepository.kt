/*
 * Loads past and upcoming event programs page by page from the data source and maps them into list
 * domain models. Each list keeps its own next-page link in a mutable field. A call sends the
 * stored link, and the link from the response then replaces it. hasMore reports whether a new link
 * came back. Passing refresh clears the stored link so the first page is requested again. Work is
 * subscribed on the IO scheduler.
 */
package programs.data

import app.tags2.AssetRepository
import app.domain.DomainModelCollection
import app.links.findLinkHref
import app.programs.list.EmptyProgramsItem
import app.programs4.ProgramsListDomainModel
import app.programs.model.AvailableProgramsItem
import app.programs.model.ContentKind
import app.programs3.ProgramRepository
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import program.repository.ProgramsDataSource

class ProgramsRepository(
    private val programsDataSource: ProgramsDataSource
) : ProgramRepository {

    /**
     * Paging cursors, one per list; they are written inside map, so they only change once a
     * response arrives.
     */
    var upcomingNextLink: String? = null
    var pastNextLink: String? = null

    override fun getPastPrograms(limit: Int, refresh: Boolean): Single<ProgramsListDomainModel> {
        // Clearing the cursor before the request is built makes this call fetch from the start.
        if (refresh) pastNextLink = null
        return programsDataSource
            .getPastPrograms(pastNextLink, ContentKind.EVENT.key, emptyList(), limit)
            .map { collectionModel ->
                pastNextLink = collectionModel.links.findLinkHref("next")
                // Null entries are dropped. An empty result becomes a single EmptyProgramsItem, so
                // the returned list never has zero items.
                val domainPrograms = collectionModel.data.filterNotNull().map { model ->
                    AvailableProgramsItem.AvailableProgram(
                        id = model.id,
                        imageUri = model.media?.filter { it?.type == MediumType.HEADER_TYPE.typeName }
                            ?.let { AssetRepository.findFormat(it, FormatType.IMAGE_TYPE) }
                            ?.href,
                        name = model.name,
                        lead = model.lead,
                        description = model.description,
                        startTime = model.startTime,
                        endTime = model.endTime,
                        sessionsCount = model.sessionCount,
                        status = model.status,
                        type = ContentKind.values().find { it.key == model.type },
                        category = model.category
                    )
                }.toList().ifEmpty { listOf(EmptyProgramsItem()) }
                // hasMore reads the cursor just stored, so it reflects this response: no next link
                // means false.
                ProgramsListDomainModel(
                    programs = DomainModelCollection(domainPrograms),
                    hasMore = pastNextLink != null
                )
            }
            .subscribeOn(Schedulers.io())
    }

    override fun getUpcomingPrograms(limit: Int, refresh: Boolean): Single<ProgramsListDomainModel> {
        // Works like getPastPrograms but uses its own cursor, so paging one list never moves the
        // other.
        if (refresh) upcomingNextLink = null
        return programsDataSource
            .getUpcomingPrograms(upcomingNextLink, ContentKind.EVENT.key, emptyList(), limit)
            .map { collectionModel ->
                upcomingNextLink = collectionModel.links.findLinkHref("next")
                val domainPrograms = collectionModel.data.filterNotNull().map { model ->
                    AvailableProgramsItem.AvailableProgram(
                        id = model.id,
                        imageUri = model.media?.filter { it?.type == MediumType.HEADER_TYPE.typeName }
                            ?.let { AssetRepository.findFormat(it, FormatType.IMAGE_TYPE) }
                            ?.href,
                        name = model.name,
                        lead = model.lead,
                        description = model.description,
                        startTime = model.startTime,
                        endTime = model.endTime,
                        sessionsCount = model.sessionCount,
                        status = model.status,
                        type = ContentKind.values().find { it.key == model.type },
                        category = model.category
                    )
                }.toList().ifEmpty { listOf(EmptyProgramsItem()) }
                ProgramsListDomainModel(
                    programs = DomainModelCollection(domainPrograms),
                    hasMore = upcomingNextLink != null
                )
            }
            .subscribeOn(Schedulers.io())
    }

}
