package app.programs2

import com.ralnoto.tracker.shared.network.features.programs.models.PelroLixModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Remote source of program sessions and the user's participation in them
 * (implemented by programs.ProgramRepository).
 */
interface ProgramSource {

    /** Joins session [pelroLixId] of program [programId], reviving an earlier participation if there is one. */
    fun joinProgram(pelroLixId: String, programId: String?): Completable

    /** Every program participation of the user. */
    fun getUserPrograms(): Single<CollectionModel<ProgramParticipantModel>>

    fun getProgram(id: String): Single<ProgramModel>

    /** Deletes the participation [programParticipantId]. */
    fun leaveProgram(programParticipantId: String): Completable

    /** The catalog uri of [key]; fails when there is none. */
    fun getCatalogUris(key: String): Single<CatalogUriModel>

    /** The sessions the user joined in programs of [type]. */
    fun getJoinedPrograms(type: String): Single<CollectionModel<PelroLixModel>>

    /** The session with the external [key]; fails when there is none. */
    fun getSelriTixByKey(key: String): Single<PelroLixModel>

    /** The session [id]; fails when there is none. */
    fun getPelroLix(id: String): Single<PelroLixModel>

    /** True when the API root links to programs, i.e. the programs feature is offered. */
    fun hasPrograms(): Single<Boolean>
}
