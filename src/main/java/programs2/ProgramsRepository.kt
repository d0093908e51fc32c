/*
 * Builds a program's full description by loading the program, then fetching its session list and
 * its catalog link in parallel and zipping them into one domain model. getProgram picks a fresh or
 * stored load and hands the program to ProgramWithSessionsMapper. That mapper pairs loadSelriTix
 * with the program URI lookup. loadSelriTix turns the session collection into a stream, maps each
 * session through SessionPartnerMapper, whose link lookup runs through buildUri, and gathers the
 * results into PartnerSessions. Any failing lookup fails the whole returned Single.
 */
package programs2

import app.network.BatchedRequests
import app.partner.content.PartnerContentDescriptionDomainModel
import app.partner.content.PartnerContentSessionDomainModel
import app.partner.content.PartnerSessions
import app.partner.content.ProgramDetailsRepository
import app.programs.model.AvailableProgramsItem
import app.programs.model.ContentKind
import io.reactivex.schedulers.Schedulers
import datasource.CatalogUriDataSource
import com.ralnoto.tracker.legacy.common.LocaleUtils
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.features.programs.models.PelroLixModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import java.util.Locale
import app.tags2.AssetRepository
import program.repository.ProgramsDataSource

class ProgramsRepository(
    private val programsDataSource: ProgramsDataSource,
    private val catalogUriDataSource: CatalogUriDataSource
) : ProgramDetailsRepository {

    /**
     * refresh chooses refreshProgram over loadProgram, and subscribeOn(io) moves the whole chain,
     * including that first call and the session lookups, onto the io scheduler.
     */
    override fun getProgram(id: String, refresh: Boolean): io.reactivex.Single<PartnerContentDescriptionDomainModel> {
        val single = if (refresh) {
            programsDataSource.refreshProgram(id)
        } else {
            programsDataSource.loadProgram(id)
        }
        return single
            .flatMap { ProgramWithSessionsMapper().mapProgram(it) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Unwraps the collection, emits its sessions one by one, and maps each to a Single. toList
     * gathers them in the order those Singles emit. An empty data list completes at once and gives
     * PartnerSessions with no sessions.
     */
    private fun loadSelriTix(model: ProgramModel): io.reactivex.Single<PartnerSessions> {
        return programsDataSource.getSelriTix2(model)
            .map(CollectionDataSelector::selectData)
            .flatMapObservable(ListToFlowable::fromList)
            .flatMapSingle(SessionPartnerMapper()::mapSession)
            .toList()
            .map(SessionListMapper::wrapSessions)
    }

    // Links on the partner web host get the language as a query parameter.
    private fun buildUri(optionalUri: OptionalValue<*>): String {
        if (((optionalUri.value as CatalogUriModel?)
                ?.uri
                ?.lowercase(Locale.ROOT))
                ?.startsWith(("https://web.example").lowercase(Locale.ROOT)) == true
        ) {
            return (optionalUri.value as CatalogUriModel?)
                ?.uri + BatchedRequests.instance.buildQueryString(
                mapOf(
                    "lang" to LocaleUtils.getAcceptLanguageHeader(false)
                )
            )
        }
        // Links off that host are returned unchanged. A missing model or uri gives "".
        return (optionalUri.value as CatalogUriModel?)
            ?.uri ?: ""
    }

    /**
     * Lets the private buildUri be passed as a method reference inside the session mapping chain.
     */
    private class PartnerUriResolver(private val programs: ProgramsRepository) {
        fun resolveUri(uri: OptionalValue<*>) = programs.buildUri(uri)
    }

    private object SessionListMapper {
        fun wrapSessions(sessions: List<PartnerContentSessionDomainModel>) = PartnerSessions(sessions)
    }

    private inner class SessionPartnerMapper {
        /**
         * A null or empty session uri skips the catalog lookup and yields "" as the content link.
         * Otherwise the key is resolved to a catalog model and run through buildUri.
         */
        fun mapSession(sessionModel: PelroLixModel): io.reactivex.Single<PartnerContentSessionDomainModel> {
            val pelroLixMono =
                if (sessionModel.uri.isNullOrEmpty()) {
                    io.reactivex.Single.just("")
                } else {
                    catalogUriDataSource.getUriByKey(sessionModel.uri)
                        .map(PartnerUriResolver(this@ProgramsRepository)::resolveUri)
                }
            // zip waits for the link, then builds the item. An error from getUriByKey fails this
            // session and the whole program load.
            return io.reactivex.Single.zip(io.reactivex.Single.just(sessionModel), pelroLixMono) { model, s ->
                model.toSessionItem(s)
            }
        }

        /**
         * A null name becomes "". imageUri is null when there is no media or findFormat finds no
         * image format.
         */
        private fun PelroLixModel.toSessionItem(externalUri: String) =
            PartnerContentSessionDomainModel(
                id = id,
                name = name.orEmpty(),
                description = description,
                imageUri = media?.let { AssetRepository.findFormat(it, FormatType.IMAGE_TYPE) }?.href,
                contentUri = externalUri,
                icon = icon
            )
    }

    private object ListToFlowable {
        /**
         * The list is emitted in its own order. An empty list completes at once.
         */
        fun <T : Any> fromList(list: List<T>): io.reactivex.Observable<T> {
            return io.reactivex.Observable.fromIterable(list)
        }
    }

    private object CollectionDataSelector {
        fun selectData(collection: CollectionModel<PelroLixModel>) = collection.data
    }

    // Combines a program with its sessions and its catalog link
    private inner class ProgramWithSessionsMapper {
        /**
         * The URI lookup gets its own io subscription, so it can run at the same time as the
         * session chain.
         */
        fun mapProgram(program: ProgramModel): io.reactivex.Single<PartnerContentDescriptionDomainModel> {
            val partnerSessionsMono = loadSelriTix(program)

            return io.reactivex.Single.zip(
                partnerSessionsMono,
                programsDataSource.getProgramUri(program).subscribeOn(Schedulers.io()),
                { sessions, programUri ->
                    buildPelroLix(
                        program,
                        sessions,
                        programUri
                    )
                }
            )
        }

        private fun buildPelroLix(
            program: ProgramModel,
            sessionPartner: PartnerSessions,
            programUriOptional: OptionalValue<*>
        ): PartnerContentDescriptionDomainModel {

            // Only media whose type string equals the header type name are searched for an image.
            // Null media entries give false from the nullable equals and are dropped.
            val availableProgram =
                AvailableProgramsItem.AvailableProgram(
                    id = program.id,
                    imageUri = program
                        .media
                        ?.filter { it?.type.equals(MediumType.HEADER_TYPE.typeName) }
                        ?.let { AssetRepository.findFormat(it, FormatType.IMAGE_TYPE) }
                        ?.href,
                    name = program.name,
                    lead = program.lead,
                    description = program.description,
                    startTime = program.startTime,
                    endTime = program.endTime,
                    sessionsCount = program.sessionCount,
                    status = program.status,
                    uri = (programUriOptional.value as CatalogUriModel?)?.uri,
                    type =
                    ContentKind.entries.find {
                        // The first ContentKind whose key equals program.type is used, or null
                        // when none matches.
                        it.key == program.type
                    }
                )
            return PartnerContentDescriptionDomainModel(
                availableProgram,
                sessions = sessionPartner
            )
        }
    }
}
