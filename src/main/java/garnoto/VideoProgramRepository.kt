/*
 * Builds the video programs for a category. It fetches the catalog collection, turns each message
 * into a program and looks up an image from the first markdown image in the message's lead. The
 * results are then wrapped as a collection. Messages go through flatMapSingle, so image lookups
 * may finish in any order and the list can differ from catalog order. toList waits for every
 * lookup. A failed image lookup falls back to the program without an image, but a failed
 * collection fetch propagates. Subscription happens on the io scheduler.
 */
package garnoto

import com.ralnoto.tracker.legacy.model.beans.coach.Category
import app.domain.DomainModelCollection
import app.features.ProgramSection
import app.features.SessionFeature
import app.features.VideoProgramDomainModel
import app.tags2.AssetRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.network.models.CatalogMessageModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.FormatModel
import com.ralnoto.tracker.shared.network.models.FormatType
import markdown.ImageMarkdown
import programs.AvailableProgramsDataSource

class VideoProgramRepository(private val availableProgramsDataSource: AvailableProgramsDataSource, private val mediumDataSource: AssetRepository) : SessionFeature {

    override fun createFlow(category: Category): Single<DomainModelCollection> {
        return availableProgramsDataSource.getGarnoTo(category)
                .flattenAsObservable { CollectionDataExtractor.extractData(it) }
                .flatMapSingle { buildVideoProgram(it) }
                .toList()
                .map { ProgramsToBundle.toBundle(it) }
                .subscribeOn(Schedulers.io())
    }

    private fun buildVideoProgram(model: CatalogMessageModel): Single<VideoProgramDomainModel> {

        // Program with title, body and importance but no image. It is returned as is when the lead
        // has no image or the lookup fails.
        val defaultVideoProgramDomainModel = VideoProgramDomainModel(model.title, model.body, null, model.importance)

        findLeadImageUrl(model)?.let { leadImageUri ->
            val mapFormatToProgram = MapFormatToProgram(defaultVideoProgramDomainModel)

            return mediumDataSource.getFormatForAsset(leadImageUri, FormatType.IMAGE_TYPE)
                    .map { mapFormatToProgram.mapToProgram(it) }
                    .onErrorReturn { fallbackToDefault(defaultVideoProgramDomainModel, it) }
        }

        return Single.just(defaultVideoProgramDomainModel)
    }

    private object ProgramsToBundle {
        fun toBundle(programs: List<VideoProgramDomainModel>): DomainModelCollection {
            // An empty list yields an empty collection rather than a section with no programs.
            if (programs.isNotEmpty()) {
                val section = ProgramSection(programs)
                return DomainModelCollection(section)
            }

            return DomainModelCollection()
        }
    }

    private object CollectionDataExtractor {
        fun extractData(collection: CollectionModel<CatalogMessageModel>): Iterable<CatalogMessageModel> =
                collection.data
    }

    private class MapFormatToProgram(private val program: VideoProgramDomainModel) {
        fun mapToProgram(format: FormatModel): VideoProgramDomainModel {
            // The copy keeps every other field and only sets imageUri to the format's href.
            return program.copy(imageUri = format.href)
        }
    }

    companion object {

        private fun fallbackToDefault(defaultVideoProgramDomainModel: VideoProgramDomainModel, it: Throwable): VideoProgramDomainModel {
            // Logs the failure and returns the imageless program, so one missing image does not
            // fail the whole list.
            Logger2.logException(it)
            return defaultVideoProgramDomainModel
        }
    }

    /**
     * Null when firstOrNull finds no image among the lead's image markdowns.
     */
    private fun findLeadImageUrl(model: CatalogMessageModel): String? {
        // Only the first image markdown in the lead is used, and any later images are ignored.
        val markdown = ImageMarkdown.parseMarkdown(model.lead)
        val leadImage = markdown.imageMarkdowns.firstOrNull()

        return leadImage?.link
    }
}
