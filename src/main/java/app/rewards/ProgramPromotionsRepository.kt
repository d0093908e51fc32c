/*
 * Loads one program by id, either from the cache or from the network depending on the caller's
 * flag, then resolves that program's catalog URI and merges both into a single AvailableProgram.
 * The URI lookup is chained after the program load, so it runs only once a program has been
 * emitted. The whole chain is subscribed on the RxJava IO scheduler.
 */
package app.rewards

import app.points.usecase.PromotionRepository
import app.programs.model.AvailableProgramsItem
import app.programs.model.ContentKind
import app.tags2.AssetRepository
import io.reactivex.Single
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import program.repository.ProgramsDataSource

class ProgramPromotionsRepository(
    private val programsDataSource: ProgramsDataSource
) : PromotionRepository {

    override fun getPromotions(id: String, fromCache: Boolean): Single<AvailableProgramsItem.AvailableProgram> {
        // The fromCache flag only picks which data-source call starts the chain. Any error from
        // the load or from the URI lookup ends the returned Single with that error.
        return (if (fromCache) programsDataSource.getProgramFromCache(id) else programsDataSource.getProgramFromNetwork(id))
            .flatMap { program ->
                programsDataSource.getProgramUri(program).flatMap { catalogItem -> catalogItem.toCatalogItem(program, catalogItem) }
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * The image is taken from media entries of the header type, and the href of their image format
     * is used. It is null when media is null or findFormat returns null. The type is the first
     * ContentKind whose key equals program.type, or null when none match. The uri is null when the
     * optional is empty.
     */
    private fun OptionalValue<CatalogUriModel>.toCatalogItem(
        program: ProgramModel,
        programUri: OptionalValue<CatalogUriModel>
    ) = Single.just(
        AvailableProgramsItem.AvailableProgram(
            id = program.id,
            imageUri = program.media?.filter { it?.type == MediumType.HEADER_TYPE.typeName }
                ?.let { AssetRepository.findFormat(it, FormatType.IMAGE_TYPE)?.href },
            name = program.name,
            lead = program.lead,
            description = program.description,
            startTime = program.startTime,
            endTime = program.endTime,
            sessionsCount = program.sessionCount,
            status = program.status,
            uri = programUri.value?.uri,
            type = ContentKind.values().firstOrNull { it.key == program.type }
        )
    )
}
