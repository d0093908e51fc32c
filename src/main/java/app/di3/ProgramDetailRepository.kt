/*
 * Loads one program by id, from the local or the remote source, and turns it into a
 * ProgramDescriptionDomainModel. A program whose type is the ARTICLE key is wrapped on its own,
 * with no session or uri requests. Any other program triggers four more requests: past sessions,
 * upcoming sessions, the program uri and the user's participant records. These are zipped into one
 * result. Each session is mapped through PelroLixMapper together with a flag that says whether the
 * user participates in it.
 */
package app.di3

import app.program.ProgramDescriptionDomainModel
import app.program.ProgramDetailsRepository
import app.program.session.SessionModel
import app.programs.model.AvailableProgramsItem
import app.programs.model.ContentKind
import app.programs2.PelroLixMapper
import app.tags2.AssetRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantModel
import com.ralnoto.tracker.shared.network.features.programs.models.PelroLixModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import program.repository.ProgramsDataSource

class ProgramDetailRepository(
    private val programsDataSource: ProgramsDataSource
) : ProgramDetailsRepository {
    /**
     * Keeps only media whose type equals the HEADER_TYPE name and asks AssetRepository for an
     * IMAGE_TYPE format among them. The result is null when media is null or no format is
     * returned.
     */
    private fun getImageUrl(model: ProgramModel) = model.media
        ?.filter { it?.type == MediumType.HEADER_TYPE.typeName }
        ?.let { AssetRepository.findFormat(it, FormatType.IMAGE_TYPE)?.href }

    /**
     * Collects the pelroLix ids of the user's participant records, dropping null records and null
     * ids, and checks whether the session's id is among them. For example, records pointing to ids
     * a and b with a session whose id is b give true.
     */
    private fun isUserParticipant(
        userProgramParticipants: CollectionModel<out ProgramParticipantModel?>,
        model: PelroLixModel
    ) = userProgramParticipants.data
        .map { it?.pelroLix?.id }
        .mapNotNull { it }
        .contains(model.id)

    override fun getProgramWithSessions(id: String, isLocal: Boolean): Single<ProgramDescriptionDomainModel> {
        // isLocal only picks which data source call supplies the program; the later steps are the
        // same either way.
        val program = if (isLocal) programsDataSource.getLocalProgram(id) else programsDataSource.getProgram(id)
        return program
            .flatMap { model ->
                if (model.type == ContentKind.ARTICLE.key) {
                    // uri stays null because no program uri is fetched here. type is the first
                    // ContentKind whose key matches, which in this branch is ARTICLE.
                    val availableProgram: AvailableProgramsItem.AvailableProgram = AvailableProgramsItem.AvailableProgram(
                        id = model.id,
                        imageUri = getImageUrl(model),
                        name = model.name,
                        lead = model.lead,
                        description = model.description,
                        startTime = model.startTime,
                        endTime = model.endTime,
                        sessionsCount = model.sessionCount,
                        status = model.status,
                        uri = null,
                        type = ContentKind.values().firstOrNull { it.key == model.type },
                        category = model.category
                    )
                    Single.just(
                        ProgramDescriptionDomainModel(
                            program = availableProgram
                        )
                    )
                } else {
                    // Each request gets its own io subscription, so zip can run them side by side
                    // instead of one after another.
                    val pastSessions = programsDataSource
                        .getPastSessions(model)
                        .subscribeOn(Schedulers.io())
                    val upcomingSessions = programsDataSource
                        .getUpcomingSessions(model)
                        .subscribeOn(Schedulers.io())
                    val program = programsDataSource
                        .getProgramUri(model)
                        .subscribeOn(Schedulers.io())
                    // This call has no subscribeOn of its own, so it runs on whatever thread zip
                    // subscribes it from.
                    val profile = programsDataSource.getUserProgramParticipants()
                    // Zip emits once, after all four sources succeed. An error from any one of
                    // them fails the whole Single.
                    Single.zip(
                        pastSessions,
                        upcomingSessions,
                        program,
                        profile,
                        { pastSessions, upcomingSessions, program, userProgramParticipants ->

                            val sessionsModel =
                                pastSessions.data.map {
                                    // Null entries are skipped, and any null the mapper returns is
                                    // removed by filterNotNull. Each session is checked against
                                    // the same participant collection.
                                    it
                                        ?.let { PelroLixMapper.instance.toPelroLix(it, isUserParticipant(userProgramParticipants, it)) }
                                }.filterNotNull()

                            val upcomingSessionsModel =
                                upcomingSessions.data.map {
                                    it
                                        ?.let { PelroLixMapper.instance.toPelroLix(it, isUserParticipant(userProgramParticipants, it)) }
                                }.filterNotNull()

                            // The uri comes from the uri result's value, read as a nullable
                            // CatalogUriModel. A null value gives a null uri.
                            val availableProgram: AvailableProgramsItem.AvailableProgram = AvailableProgramsItem.AvailableProgram(
                                id = model.id,
                                imageUri = getImageUrl(model),
                                name = model.name,
                                lead = model.lead,
                                description = model.description,
                                startTime = model.startTime,
                                endTime = model.endTime,
                                sessionsCount = model.sessionCount,
                                status = model.status,
                                uri = (program.value as CatalogUriModel?)?.uri,
                                type = ContentKind.values().firstOrNull { it.key == model.type },
                                category = model.category
                            )
                            // Past and upcoming lists are wrapped separately, so an empty list in
                            // one does not affect the other.
                            ProgramDescriptionDomainModel(
                                program = availableProgram,
                                pastSessions = SessionModel(sessionsModel),
                                upcomingSessions = SessionModel(
                                    upcomingSessionsModel
                                )
                            )
                        })
                }
            }
            .subscribeOn(Schedulers.io())
    }
}
