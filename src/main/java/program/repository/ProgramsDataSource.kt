package program.repository

import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.features.programs.models.PelroLixModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Single

/**
 * Remote source of catalog programs, their sessions and the user's participations
 * (implemented by app.programs.ProgramRepository).
 */
interface ProgramsDataSource {

    /** Programs of [type] (and [categories], if any) already shown, all pages of [limit] each. */
    fun getAllPrograms(type: String, categories: List<String>, limit: Int): Single<CollectionModel<ProgramModel>>

    /** Every program participation of the user. */
    fun getUserPrograms(): Single<CollectionModel<ProgramParticipantModel>>

    fun getProgram(id: String): Single<ProgramModel>

    /** True when at least one program of [type] has already ended. */
    fun isPastPrograms(type: String, categories: List<String>): Single<Boolean>

    /** Sessions of [programModel] that end now or later. */
    fun getSessionsFrom(programModel: ProgramModel): Single<CollectionModel<PelroLixModel>>

    /** The catalog uri of the program, empty when it has none or the lookup fails. */
    fun getProgramCatalogUri(programModel: ProgramModel): Single<OptionalValue<CatalogUriModel>>

    /** One page of ended programs; a non-empty [nextLink] continues the previous query. */
    fun getPastPrograms(nextLink: String?, type: String, categories: List<String>, limit: Int): Single<CollectionModel<ProgramModel>>

    /** Sessions of [programModel] that ended before now. */
    fun getSessionsBefore(programModel: ProgramModel): Single<CollectionModel<PelroLixModel>>

    /** All sessions of [programModel]. */
    fun getSelriTix2(programModel: ProgramModel): Single<CollectionModel<PelroLixModel>>

    /** One page of programs still running or to come; a non-empty [nextLink] continues the previous query. */
    fun getUpcomingPrograms(nextLink: String?, type: String, categories: List<String>, limit: Int): Single<CollectionModel<ProgramModel>>

    fun getProgramByKey(key: String): Single<ProgramModel>

    /** Catalog programs with the given keys, of the types [string] names when it is not empty. */
    fun getCatalogPrograms(keys: Array<String>, string: String?): Single<CollectionModel<ProgramModel>>

    // The names under which the detail and promotion repositories ask for the same data. The source
    // keeps no local copy of programs: "local" and "cached" reads fetch the program like getProgram.

    fun getLocalProgram(id: String): Single<ProgramModel> = getProgram(id)

    fun getProgramFromCache(id: String): Single<ProgramModel> = getProgram(id)

    fun getProgramFromNetwork(id: String): Single<ProgramModel> = getProgram(id)

    fun loadProgram(id: String): Single<ProgramModel> = getProgram(id)

    fun refreshProgram(id: String): Single<ProgramModel> = getProgram(id)

    fun getUserProgramParticipants(): Single<CollectionModel<ProgramParticipantModel>> = getUserPrograms()

    fun getPastSessions(programModel: ProgramModel): Single<CollectionModel<PelroLixModel>> = getSessionsBefore(programModel)

    fun getUpcomingSessions(programModel: ProgramModel): Single<CollectionModel<PelroLixModel>> = getSessionsFrom(programModel)

    fun getProgramUri(programModel: ProgramModel): Single<OptionalValue<CatalogUriModel>> = getProgramCatalogUri(programModel)
}
