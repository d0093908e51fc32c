package promotion

import app.programs.model.AvailableProgramsItem.AvailableProgram
import io.reactivex.Single

/**
 * The programs of the catalog by key, in the order the keys come back. The promotions of the
 * points screen (the earning info tabs) are programs of this list, asked for by their keys and
 * their content kind.
 */
interface ProgramsRepository {

    fun getPrograms(keys: Array<String>, cursor: String?): Single<MutableList<AvailableProgram>>

    /** The programs of the given keys, with the content kind key passed along to the source. */
    fun promotionsFor(keys: Array<String>, contentKind: String): Single<List<AvailableProgram>> =
        getPrograms(keys, contentKind).map<List<AvailableProgram>> { it }
}
