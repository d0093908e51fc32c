/*
 * Assembles a PelroLixEvent from ProgramSource calls and passes join and leave requests straight
 * through to the same source. getSessionEvent fetches the main model first, then runs three side
 * lookups through Single.zip: program name, catalog uri and the user's matching participant
 * record. Each side lookup subscribes on the io scheduler and turns its own failure into an
 * OptionalValue with no value. Because of this, only a failure of the main fetch fails the whole
 * event.
 */
package app.programs.sessions

import app.programs2.PelroLixMapper
import app.programs2.ProgramSource
import app.pelrolix.PelroLixEvent
import app.pelrolix.PelroLixRepository
import io.reactivex.Completable
import io.reactivex.Single
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantModel
import com.ralnoto.tracker.shared.network.features.programs.models.PelroLixModel

open class PelroLixRepositoryImpl(
        private val selriTixDataSource: ProgramSource
) : PelroLixRepository {

    override fun joinSession(pelroLixId: String, participantId: String?): Completable {
        return selriTixDataSource.joinProgram(pelroLixId, participantId)
    }

    override fun removeParticipant(programParticipantId: String): Completable {
        return selriTixDataSource.leaveProgram(programParticipantId)
    }

    /**
     * The external flag picks getSelriTixByKey over getPelroLix for the main fetch. Participation
     * is derived once from the participant lookup and used twice: as the mapper's flag and as the
     * event's last field.
     */
    override fun getSessionEvent(id: String, external: Boolean): Single<PelroLixEvent> {
        return (if (external)
            selriTixDataSource.getSelriTixByKey(id)
        else
            selriTixDataSource.getPelroLix(id))
                .flatMap { pelroLixModel ->
                    Single.zip(
                            getProgramNameOptional(pelroLixModel),
                            getExternalEventOptional(pelroLixModel),
                            getParticipantOptional(pelroLixModel),
                            { programName, externalEventUri, programParticipant ->
                                PelroLixEvent(
                                        PelroLixMapper.instance
                                                .toPelroLix(pelroLixModel, programParticipant.value != null),
                                        pelroLixModel.`object`.id,
                                        programName.value,
                                        externalEventUri.value,
                                        programParticipant.value?.id,
                                        programParticipant.value != null
                                )
                            })
                }
    }

    /**
     * Protected and not open, so subclasses can call these helpers but cannot override them. A
     * model without a uri skips the catalog call entirely.
     */
    protected fun getExternalEventOptional(pelroLixModel: PelroLixModel): Single<OptionalValue<String>> {
        return if (pelroLixModel.uri != null)
            selriTixDataSource.getCatalogUris(pelroLixModel.uri)
                    .map { t -> OptionalValue<String>(t.uri) }
                    .onErrorReturnItem(OptionalValue())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        else
            Single.just(OptionalValue())
    }

    /**
     * Keyed by the id of the model's `object`, not by the model's own id. A null id skips the
     * call.
     */
    protected fun getProgramNameOptional(pelroLixModel: PelroLixModel): Single<OptionalValue<String>> {
        val id = pelroLixModel.`object`.id;
        return if (id != null)
            selriTixDataSource.getProgram(id)
                    .map { t -> OptionalValue<String>(t.name) }
                    .onErrorReturnItem(OptionalValue())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        else
            Single.just(OptionalValue())
    }

    /**
     * Unlike the other two lookups, this one always calls getUserPrograms and filters the result
     * locally. For example, if the model has id a and data holds entries whose pelroLix ids are b
     * and a, the second entry is chosen. If the model's id is null, the first entry with no
     * pelroLix id matches instead.
     */
    protected fun getParticipantOptional(pelroLixModel: PelroLixModel): Single<OptionalValue<ProgramParticipantModel>> {
        return selriTixDataSource.getUserPrograms()
                .map { joinedProgramParticipantModel ->
                    OptionalValue<ProgramParticipantModel>(joinedProgramParticipantModel.data.firstOrNull { model->
                        model?.pelroLix?.id == pelroLixModel.id
                    })
                }
                .onErrorReturnItem(OptionalValue())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

}
