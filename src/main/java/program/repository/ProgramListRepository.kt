/*
 * Loads the programs of one type and set of categories from ProgramsDataSource and turns them into
 * a DomainModelCollection for the program list. getAvailablePrograms maps each result to an
 * AvailableProgram item, then queryPrograms may ask the same data source whether past programs
 * exist and appends a PlaceholderItem when they do, all within one Single chain.
 */
package program.repository

import app.domain.DomainModelCollection
import app.programs.model.AvailableProgramsItem
import app.programs.model.AvailableProgramsList
import app.programs.model.ContentKind
import app.programs.model.NoOpMarker
import app.programs.model.WellbeingCategory
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import app.tags2.AssetRepository
import cyvotia.CyvoTiaRepository

/**
 * Repository for all available programs in the program section.
 */
class ProgramListRepository(private val programsDataSource: ProgramsDataSource) : CyvoTiaRepository {

    override fun getAvailablePrograms(
            programType: ContentKind,
            programCategories: List<WellbeingCategory>,
            showPastProgramsActive: Boolean
    ): Single<DomainModelCollection> {

        // Only the category keys reach the data source; an empty category list sends an empty key
        // list.
        val programCategoryIds = programCategories.map { it.key }

        // Null entries are dropped before mapping. imageUri is null without media, else the href
        // of the IMAGE_TYPE format found among the HEADER_TYPE media, if any. Subscription to the
        // chain starts on the io scheduler.
        return programsDataSource
                .getAllPrograms(programType.key, programCategoryIds, 250)
                .map { collection ->
                    collection.data.filterNotNull().map { program ->
                        AvailableProgramsItem.AvailableProgram(
                                id = program.id,
                                imageUri = program.media?.filter { it?.type == MediumType.HEADER_TYPE.typeName }
                                        ?.let { AssetRepository.findFormat(it, FormatType.IMAGE_TYPE) }?.href,
                                name = program.name,
                                lead = program.lead,
                                description = program.description,
                                startTime = program.startTime,
                                endTime = program.endTime,
                                sessionsCount = program.sessionCount,
                                status = program.status,
                                type = programType
                        )
                    }
                }
                .flatMap { queryPrograms(it, showPastProgramsActive) }
                .subscribeOn(Schedulers.io())
    }

    private fun queryPrograms(programs: List<AvailableProgramsItem.AvailableProgram>, showPastProgramsActive: Boolean): Single<DomainModelCollection> {
        // With the flag off no second request is made and the check counts as false. The check
        // always passes the EVENT kind and no categories, whatever type was requested.
        val isPastProgramAvailable = if (showPastProgramsActive) {
            programsDataSource.isPastPrograms(ContentKind.EVENT.key, emptyList())
        } else {
            Single.just(false)
        }

        return isPastProgramAvailable.map { shouldShowPast ->
            when {
                shouldShowPast -> {
                    // The placeholder goes last even when programs is empty, so zero programs with
                    // past programs available gives a one-item list holding only the placeholder.
                    val modelList = programs + AvailableProgramsItem.PlaceholderItem
                    DomainModelCollection(NoOpMarker(), AvailableProgramsList(modelList))
                }
                // Without past programs, an empty list yields a default DomainModelCollection()
                // instead of an empty AvailableProgramsList.
                programs.isNotEmpty() -> DomainModelCollection(NoOpMarker(), AvailableProgramsList(programs))
                else -> DomainModelCollection()
            }
        }
    }

}
