/*
 * Loads one page of catalog programs for the given keys and cursor and turns each one into an
 * AvailableProgram item. concatMapSingle keeps the source order, and toList gathers the items, so
 * the result emits one list or fails as a whole.
 */
package programs

import app.programs.model.AvailableProgramsItem
import app.programs.model.ContentKind
import app.tags2.AssetRepository
import com.ralnoto.tracker.shared.network.models.FormatType
import io.reactivex.Single
import program.repository.ProgramsDataSource
import promotion.ProgramsRepository

class ProgramListRepository(private val programsDataSource: ProgramsDataSource) : ProgramsRepository {

    override fun getPrograms(keys: Array<String>, cursor: String?): Single<MutableList<AvailableProgramsItem.AvailableProgram>> {
        // Each image is the href of the program's SOURCE-format media. Null media counts as an
        // empty list, and a null pick leaves imageUri null.
        return programsDataSource.getCatalogPrograms(keys, cursor)
            .flattenAsObservable { it.data }
            .concatMapSingle { program ->
                val imageUri = AssetRepository.pickFormat(program.media ?: emptyList(), FormatType.SOURCE)?.href
                val id = program.id
                val name = program.name
                val lead = program.lead
                val description = program.description
                val startTime = program.startTime
                val endTime = program.endTime
                val sessionCount = program.sessionCount
                val status = program.status
                // The raw type string is compared with each ContentKind key; an unknown or null
                // type gives null instead of an error.
                val type = ContentKind.values().firstOrNull { it.key == program.type }
                val key = program.key
                Single.just(AvailableProgramsItem.AvailableProgram(id, imageUri, name, lead, description, startTime, endTime, sessionCount, status, type = type, key = key))
            }
            .toList()
    }
}
